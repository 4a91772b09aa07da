package PelroTia;

import static org.junit.Assert.assertEquals;

import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 13: "Traduit Son->Notes" on the stand-in microphone; closing the window shows all it heard.
 */
public class Sound2ScoresTest
{
    @Rule public TemporaryFolder dossier = new TemporaryFolder();

    @After public void fin() throws Exception { OutilsTest.fermeTout(); }

    @Test public void closLaFenetreMontreLesNotesEntendues() throws Exception
    {
        OutilsTest.micro(dossier.newFile("voix.wav"), OutilsTest.DO4_MI4_SOL4_DO5, 0.6);
        OutilsTest.clique(OutilsTest.nouvelleFenetrePrincipale(), "Traduit Son->Notes");
        Sound2Scores w = OutilsTest.fenetre(Sound2Scores.class, "TRADUIT SON->NOTES DE F0=50.0Hz a F1=4000.0 Hz");
        ContexteFlts c = w.sound2scores.Contexte;
        // the whole file heard, and half a second more
        OutilsTest.attend(() -> (float) c.nb_trames * c.LGN_BUFFER / c.F_ECH > 6 + 4 * 0.6 + 0.5);
        OutilsTest.ferme(w);
        JFrame f = OutilsTest.fenetre(JFrame.class, "Notes Detectees =f(t)");
        PlotNotesPlotPanel p = OutilsTest.composants(f, PlotNotesPlotPanel.class).get(0);
        assertEquals(List.of("DO4", "MI4", "SOL4", "DO5"), AnalyseFichierWavTest.notes(p));
        OutilsTest.fenetre(JFrame.class, "Notes Detectees =f(t) en CLE DE SOL");
    }

    /** Once the display ring is full and old tracks are dropped, the current note still follows. */
    @Test public void laNoteCouranteSuitLaDerniereNote() throws Exception
    {
        // 7.5 s of LA4 (whole periods, so one note), more than the 6 s shown, then DO5
        OutilsTest.micro(dossier.newFile("voix.wav"), new double[] {440, 440, 440, 440, 440, 523.25}, 1.5);
        OutilsTest.clique(OutilsTest.nouvelleFenetrePrincipale(), "Traduit Son->Notes");
        Sound2ScoresPlotPanel p = OutilsTest.fenetre(Sound2Scores.class, null).sound2scores;
        ContexteFlts c = p.Contexte;
        OutilsTest.attend(() -> (float) c.nb_trames * c.LGN_BUFFER / c.F_ECH > 6 + 7.5 + 1.2);
        assertEquals("DO5", p.notes.details_note(p.last_info_ok.f_reelle_super_track).nom_note_global);
    }
}
