/*
 * Runs the WAV analysis end to end on sine tone files written by OutilsTest.ecritWav: the main
 * window's button, the real file chooser, then the PlotNotes window, whose panel holds the
 * intervals found. The tests check the note names, the top octave, a left click selecting an
 * interval, the drawing of a detection band, and a middle click playing the notes back to a file.
 */
package PelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 8: "Analyser Fichier Wav" on a WAV of sine tones shows the notes that were played.
 */
public class AnalyseFichierWavTest
{
    @Rule public TemporaryFolder dossier = new TemporaryFolder();

    @After public void fin() throws Exception { OutilsTest.fermeTout(); }

    /** Runs the analysis through the real button and file chooser, returns the PlotNotes panel. */
    static PlotNotesPlotPanel analyse(AnalyseDeSon a, File wav) throws Exception
    {
        OutilsTest.clique(a, "Analyser Fichier Wav");
        OutilsTest.choisitFichier(wav);
        JFrame f = OutilsTest.fenetre(JFrame.class, "Notes Detectees =f(t)");
        return OutilsTest.composants(f, PlotNotesPlotPanel.class).get(0);
    }

    static List<String> notes(PlotNotesPlotPanel p)
    {
        List<String> l = new ArrayList<>();
        // Intervals is null when nothing was found, and an interval with no notes adds no name.
        if (p.Intervals != null)
            for (Interval it : p.Intervals)
                if (it.notes != null) l.add(p.notes.details_note(it.notes[0].frequences).nom_note_global);
        return l;
    }

    @Test public void lesNotesJoueesSontTrouvees() throws Exception
    {
        // 22050 Hz, no leading silence, and four notes of 0.6 s each.
        File wav = OutilsTest.ecritWav(dossier.newFile("gamme.wav"), 22050, 0, OutilsTest.DO4_MI4_SOL4_DO5, 0.6);
        PlotNotesPlotPanel p = analyse(OutilsTest.nouvelleFenetrePrincipale(), wav);
        // PGCD is checked below on a worked case: 220 x 1 + 441/2 x 3 = 881.5, and dividing by the
        // total weight 4 gives 220.375.
        assertEquals(List.of("DO4", "MI4", "SOL4", "DO5"), notes(p));
        // a note merged with its octave: each frequency keeps its own weight, 220 (1) and 441/2 (3)
        assertEquals(220.375f, p.Contexte.PGCD(220f, 441f, 1f, 3f), 1e-3f);
        assertNotNull(OutilsTest.fenetre(PlotFiltersAndData.class, wav.getAbsolutePath()));
        JFrame cle = OutilsTest.fenetre(JFrame.class, "Notes Detectees =f(t) en CLE DE SOL");
        assertEquals(1, OutilsTest.composants(cle, PlotNotesClePlotPanel.class).size());
    }

    /** The first decimation stage keeps the top octave of filters, up to F_MAXI (4000 Hz). */
    @Test public void lOctaveHauteEstGardee() throws Exception
    {
        // 3520 Hz lies in the octave just under the 4000 Hz limit.
        File wav = OutilsTest.ecritWav(dossier.newFile("aigu.wav"), 22050, 0, new double[] {1760, 2637, 3520}, 0.6);
        assertEquals(List.of("LA6", "MI7", "LA7"), notes(analyse(OutilsTest.nouvelleFenetrePrincipale(), wav)));
    }

    /** Job 9: a left click at the time of a note selects its interval. */
    @Test public void unClicGaucheChoisitLIntervalle() throws Exception
    {
        File wav = OutilsTest.ecritWav(dossier.newFile("gamme.wav"), 22050, 0, OutilsTest.DO4_MI4_SOL4_DO5, 0.6);
        PlotNotesPlotPanel p = analyse(OutilsTest.nouvelleFenetrePrincipale(), wav);
        // Intervals[2] is the third note played, SOL4.
        Interval sol4 = p.Intervals[2];
        SwingUtilities.invokeAndWait(() -> {
            // The panel is painted once at its own size before the partition scale is read below.
            p.paint(new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
            // Maps sample indices from min_n0_reel to max_n1_reel onto the partition's pixel span,
            // the time axis the click is read against.
            echelle_graphique echelle_x = new echelle_graphique(0.0f, 1.0f, p.notes.echelle_x_partition.x0,
                                                                p.notes.echelle_x_partition.x1, p.min_n0_reel, p.max_n1_reel);
            // The middle sample of SOL4, so the click lands well inside its interval.
            int x = echelle_x.getPixel((sol4.n0 + sol4.n1) / 2);
            // One left click at that x, halfway down the panel.
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, x, p.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
        });
        assertSame(sol4, p.interval_a_afficher);
    }

    /** With "Stocker Chaque filtre pour Wav", each detection band is drawn at its own place. */
    @Test public void lesBandesDeDetectionSontASaPlace() throws Exception
    {
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        a.stocke_data_wav = true;
        PlotNotesPlotPanel p = analyse(a, OutilsTest.ecritWav(dossier.newFile("la.wav"), 22050, 0, new double[] {440}, 1));
        int haute = 0;
        // Index of the filter whose upper band edge, in semitones, is the highest.
        for (int i = 0; i < p.tab_f_plus_en_demi_ton.length; i++)
            if (p.tab_f_plus_en_demi_ton[i] > p.tab_f_plus_en_demi_ton[haute]) haute = i;
        BufferedImage image = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> p.paint(image.getGraphics()));
        // The scan below runs from y_plus down to y_moins, so it takes the upper edge to have the
        // smaller y.
        int y_plus = p.notes.echelle_y_partition.getPixel(p.tab_f_plus_en_demi_ton[haute]);
        int y_moins = p.notes.echelle_y_partition.getPixel(p.tab_f_moins_en_demi_ton[haute]);
        boolean bande = false;
        for (int y = y_plus + 1; y < y_moins; y++)
        {
            // The pixel column at mid-width; the band need only show there, in yellow or orange.
            int c = image.getRGB(p.getWidth() / 2, y);
            bande |= c == Color.YELLOW.getRGB() || c == Color.ORANGE.getRGB();
        }
        assertTrue(bande);
    }

    /** Job 10: a middle click plays the notes found, at their times, on the stand-in speaker. */
    @Test public void unClicMilieuJoueLesNotes() throws Exception
    {
        File sortie = new File(dossier.getRoot(), "sortie.wav");
        // The played notes go to the WAV file named by the haut_parleur property.
        System.setProperty("haut_parleur", sortie.getPath());
        File wav = OutilsTest.ecritWav(dossier.newFile("gamme.wav"), 22050, 0, OutilsTest.DO4_MI4_SOL4_DO5, 0.6);
        PlotNotesPlotPanel p = analyse(OutilsTest.nouvelleFenetrePrincipale(), wav);
        SwingUtilities.invokeAndWait(() -> p.dispatchEvent(
            new MouseEvent(p, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON2)));
        AudioInputStream son = AudioSystem.getAudioInputStream(sortie);
        assertEquals(22050f, son.getFormat().getSampleRate(), 0f);
        byte[] b = son.readAllBytes();
        for (int i = 0; i < 4; i++)
        {
            // the last 0.2 s of each note: still loud, at the note's frequency
            Interval it = p.Intervals[i];
            // 4410 samples are 0.2 s at 22050 Hz, and the interval's own sample bounds index the
            // played file.
            int n0 = it.n1 - 4410, changements = 0, premier = -1, dernier = -1;
            short min = Short.MAX_VALUE, max = Short.MIN_VALUE;
            for (int n = n0; n < it.n1; n++)
            {
                // The samples are 16-bit little-endian: the low byte is masked to 0..255, and the
                // high byte keeps its sign when shifted.
                short s = (short) ((b[2 * n] & 0xff) | (b[2 * n + 1] << 8));
                min = (short) Math.min(min, s);
                max = (short) Math.max(max, s);
            }
            // A peak to peak above 0.6 of full scale, about 19660, shows the note has not died
            // away.
            assertTrue("note " + i + " amortie", max - min > 0.6 * 32767);
            for (int n = n0 + 1; n < it.n1; n++)
            {
                // Each crossing of the level midway between min and max counts as one change;
                // premier and dernier are the first and last crossing samples.
                boolean avant = ((b[2 * n - 2] & 0xff) | (b[2 * n - 1] << 8)) > (min + max) / 2;
                boolean apres = ((b[2 * n] & 0xff) | (b[2 * n + 1] << 8)) > (min + max) / 2;
                if (avant == apres) continue;
                changements++;
                if (premier < 0) premier = n;
                dernier = n;
            }
            // There are two crossings per period, and changements-1 crossings span dernier-premier
            // samples. For example, 105 changes over 4000 samples give 52 periods in 0.1814 s,
            // about 286.6 Hz.
            double f = (changements - 1) / 2.0 / ((dernier - premier) / 22050.0);
            // The measured frequency must be within 2 % of the tone written into the analysed
            // file.
            assertEquals("note " + i, OutilsTest.DO4_MI4_SOL4_DO5[i], f, 0.02 * f);
        }
    }
}
