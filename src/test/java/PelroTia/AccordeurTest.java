/*
 * Drives the tuner window opened from the main window, fed by the sound file that OutilsTest.micro
 * names in the micro property. The played note must be found, a line that does not open must stay
 * stopped, the windows byte order must be applied, the capture line must be the first mixer's
 * first one, and a dictation must count its attempts and pause between dictations. ouvreAccordeur
 * and noteDeLAccordeur are the shared steps: click, wait for the window, click again, wait for the
 * detected interval.
 */
package PelroTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 7, 11 and 12: the tuner and the interval dictation on the stand-in microphone.
 */
public class AccordeurTest
{
    @Rule public TemporaryFolder dossier = new TemporaryFolder();

    @After public void fin() throws Exception { OutilsTest.fermeTout(); }

    static Accordeur ouvreAccordeur(AnalyseDeSon a) throws Exception
    {
        OutilsTest.clique(a, "Accordeur, LA4 = 440Hertz");
        return OutilsTest.fenetre(Accordeur.class, "ACCORDEUR DE F0=50.0Hz a F1=4000.0 Hz");
    }

    static note_detaillee noteDeLAccordeur(Accordeur w) throws Exception
    {
        OutilsTest.clique(w, "Accordeur");
        // Polls the panel's private old_interval_a_afficher through reflection until a first
        // interval has been found.
        Interval it = OutilsTest.attend(() -> (Interval) OutilsTest.prive(w.accordeur, "old_interval_a_afficher"));
        // Names the first note of that interval with the panel's own note table.
        return w.accordeur.notes_pour_aff.details_note(it.notes[0].frequences);
    }

    /**
     * Job 11; the dictation launched while the tuner runs stops it and shows; closing the window
     * stops the capture and closes the line.
     */
    @Test public void accordeurMontreLaNoteJouee() throws Exception
    {
        // Six seconds of silence, then three seconds of a 440 Hz sine at 22050 Hz.
        OutilsTest.micro(dossier.newFile("la4.wav"), new double[] {440}, 3);
        Accordeur w = ouvreAccordeur(OutilsTest.nouvelleFenetrePrincipale());
        note_detaillee note = noteDeLAccordeur(w);
        assertEquals("LA4", note.nom_note_global);
        assertEquals(440, note.frequence_note, 1);
        // The played tone must sit within a twentieth of a semitone of LA4.
        assertEquals(0, note.decalage_en_demi_ton, 0.05);
        OutilsTest.clique(w, "Lancer Dictee d intervalles");
        OutilsTest.attend(() -> w.accordeur.notes_a_chanter);
        // A one-slot array lets the lambda report back, and the painting runs on the event thread
        // as a real repaint of the dictation screen would.
        boolean[] peint = {false};
        SwingUtilities.invokeLater(() -> {
            w.accordeur.paint(new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB).getGraphics());
            peint[0] = true;
        });
        OutilsTest.attend(() -> peint[0]);
        OutilsTest.ferme(w);
        // Closing must end the capture thread, and that thread must leave the line closed.
        OutilsTest.attend(() -> w.accordeur.thread_termine);
        assertFalse(w.accordeur.line_acquisition.isOpen());
    }

    /** A line that does not open is neither started nor read. */
    @Test public void uneLigneQuiNeSOuvrePasNEstPasLue() throws Exception
    {
        // With no frequencies and a zero duration, the file holds just the six seconds of silence.
        OutilsTest.micro(dossier.newFile("silence.wav"), new double[0], 0);
        Accordeur w = ouvreAccordeur(OutilsTest.nouvelleFenetrePrincipale());
        // newFile creates this file empty, so the property now names a file with no audio in it.
        System.setProperty("micro", dossier.newFile("pas_un_son.wav").getPath());
        OutilsTest.clique(w, "Accordeur");
        // Events run in order, so this empty task returns only after the click queued by clique
        // has been handled.
        SwingUtilities.invokeAndWait(() -> {});
        assertFalse(w.accordeur.line_acquisition.isRunning());
        assertTrue(w.accordeur.thread_termine);
        OutilsTest.ferme(w);
    }

    /** Job 7, "windows": a line at 44100 Hz stereo big-endian, read high byte first. */
    @Test public void accordeurSousWindows() throws Exception
    {
        OutilsTest.micro(dossier.newFile("mi5.wav"), new double[] {659.26}, 3);
        AnalyseDeSon a = OutilsTest.nouvelleFenetrePrincipale();
        ParametresTest.choisit(OutilsTest.champ(a, JComboBox.class, "Systeme d'exploitation"), "windows");
        ParametresTest.choisit(OutilsTest.champ(a, JComboBox.class, "Codage des donnees Audio"), "LowEndian");
        Accordeur w = ouvreAccordeur(a);
        assertEquals(44100f, w.accordeur.format.getSampleRate(), 0f);
        assertTrue(w.accordeur.format.isBigEndian());
        assertEquals("MI5", noteDeLAccordeur(w).nom_note_global);
        OutilsTest.ferme(w);
        OutilsTest.attend(() -> w.accordeur.thread_termine);
    }

    /** A second sound card with two microphones, listed first. */
    public static class DeuxMicros extends MixerProvider
    {
        /**
         * Mixer.Info has a protected constructor, hence the empty anonymous subclass.
         */
        static final Mixer.Info INFO = new Mixer.Info("deux micros", "test", "", "1") {};
        static final Line.Info[] MICROS = {new Line.Info(TargetDataLine.class), new Line.Info(TargetDataLine.class)};

        public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] {INFO}; }

        public Mixer getMixer(Mixer.Info info)
        {
            if (info != INFO) throw new IllegalArgumentException();
            // A dynamic proxy answers three Mixer calls: two capture line infos, no open lines,
            // and getLine, which returns a TargetDataLine proxy whose getLineInfo gives back the
            // info it was asked for. Every other call returns null.
            return (Mixer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Mixer.class}, (p, m, args) -> {
                if (m.getName().equals("getTargetLineInfo")) return MICROS;
                if (m.getName().equals("getTargetLines")) return new Line[0];
                if (!m.getName().equals("getLine")) return null;
                return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {TargetDataLine.class},
                                              (q, n, a) -> n.getName().equals("getLineInfo") ? args[0] : null);
            });
        }
    }

    /** Job 7, "linux": the first capture line of the first mixer that has one. */
    @Test public void rechercheDeLaLigneSousLinux() throws Exception
    {
        // A service file naming DeuxMicros lets AudioSystem load it as a mixer provider through
        // the context class loader set below.
        File services = new File(dossier.getRoot(), "META-INF/services/javax.sound.sampled.spi.MixerProvider");
        services.getParentFile().mkdirs();
        Files.writeString(services.toPath(), DeuxMicros.class.getName());
        ClassLoader avant = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dossier.getRoot().toURI().toURL()}, avant));
        try
        {
            Mixer premier = AudioSystem.getMixer(AudioSystem.getMixerInfo()[0]);
            assertEquals(2, AudioSystem.getMixerInfo().length);
            TargetDataLine ligne = OutilsTest.nouvelleFenetrePrincipale().getFirstGoodMixerTargetDataline();
            // The line found must carry the first target line info of the first mixer listed.
            assertSame(premier.getTargetLineInfo()[0], ligne.getLineInfo());
        }
        finally
        {
            // The previous loader is put back even when an assert fails, so later tests see the
            // usual mixers.
            Thread.currentThread().setContextClassLoader(avant);
        }
    }

    /**
     * Job 12, unison only: the dictation passed on its last attempt counts as passed, and the next
     * one comes 2 s after its last right note.
     */
    @Test public void dicteeDIntervalles() throws Exception
    {
        double la = 440, do5 = 523.25, rien = 0;
        // Each entry lasts 0.6 s. A frequency of 0 gives sin(0) throughout, so rien is silence
        // between the sung notes.
        OutilsTest.micro(dossier.newFile("dictee.wav"), new double[] {la, rien, do5, rien, la, rien, do5, rien, la, rien, la}, 0.6);
        Accordeur w = ouvreAccordeur(OutilsTest.nouvelleFenetrePrincipale());
        OutilsTest.clique(w, "Parametres de la Dictee d intervalles");
        choix_intervalles choix = OutilsTest.fenetre(choix_intervalles.class, "Dictees Musicales et Accordeur ");
        OutilsTest.clique(choix, "2 demi-ton => seconde majeure");
        OutilsTest.ferme(choix);
        assertFalse(w.caract_intervalles.intervalles[2]);
        OutilsTest.clique(w, "Lancer Dictee d intervalles");
        AccordeurPlotPanel p = w.accordeur;
        NoteDictee[] dictee = OutilsTest.attend(() -> p.notes_a_chanter);
        OutilsTest.attend(() -> dictee[1].note_is_ok);
        // Time of the first right note, against which the pause before the next dictation is
        // measured.
        long juste = System.currentTimeMillis();
        OutilsTest.attend(() -> p.NB_DICTEES == 2);
        // juste is read up to one 100 ms poll after the note turned right, so the measured pause
        // can fall short of 2 s; 1800 ms allows for that.
        assertTrue(System.currentTimeMillis() - juste >= 1800);
        assertEquals(3, dictee[0].nb_essais);
        assertEquals(1, p.NB_DICTEES_REUSSIES);
        OutilsTest.ferme(w);
        OutilsTest.attend(() -> p.thread_termine);
    }
}
