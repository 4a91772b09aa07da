package PelroTia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Helpers of the tests: WAV files of sine tones, the program's windows, buttons and file chooser.
 */
class OutilsTest
{
    static final double[] DO4_MI4_SOL4_DO5 = {261.63, 329.63, 392.0, 523.25};

    /** Writes a 16-bit mono WAV: silence_s of silence, then each frequency for duree_s (0 for silence). */
    static File ecritWav(File f, float f_ech, double silence_s, double[] frequences, double duree_s) throws Exception
    {
        int n_silence = (int) (silence_s * f_ech), n_note = (int) (duree_s * f_ech);
        byte[] b = new byte[2 * (n_silence + n_note * frequences.length)];
        int k = 2 * n_silence;
        for (double f0 : frequences)
            for (int n = 0; n < n_note; n++, k += 2)
            {
                short s = (short) Math.round(16000 * Math.sin(2 * Math.PI * f0 * n / f_ech));
                b[k] = (byte) s;
                b[k + 1] = (byte) (s >> 8);
            }
        AudioFormat format = new AudioFormat(f_ech, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, b.length / 2),
                          AudioFileFormat.Type.WAVE, f);
        return f;
    }

    static AnalyseDeSon nouvelleFenetrePrincipale() throws Exception
    {
        AnalyseDeSon[] a = new AnalyseDeSon[1];
        SwingUtilities.invokeAndWait(() -> { a[0] = new AnalyseDeSon(); a[0].setVisible(true); });
        return a[0];
    }

    /** Presses the button (or menu item) of that text, later on the event thread. */
    static void clique(Container c, String texte)
    {
        AbstractButton b = bouton(c, texte);
        if (b == null) throw new AssertionError("pas de bouton " + texte);
        SwingUtilities.invokeLater(b::doClick);
    }

    static AbstractButton bouton(Container c, String texte)
    {
        for (AbstractButton b : composants(c, AbstractButton.class))
            if (texte.equals(b.getText())) return b;
        return null;
    }

    /** Every component of that class under c, menus included. */
    static <T> List<T> composants(Container c, Class<T> classe)
    {
        List<T> l = new ArrayList<>();
        if (classe.isInstance(c)) l.add(classe.cast(c));
        Component[] enfants = (c instanceof javax.swing.JMenu) ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents();
        for (Component e : enfants)
            if (e instanceof Container) l.addAll(composants((Container) e, classe));
        if (c instanceof javax.swing.JFrame && ((javax.swing.JFrame) c).getJMenuBar() != null)
            l.addAll(composants(((javax.swing.JFrame) c).getJMenuBar(), classe));
        return l;
    }

    /** The component under c whose titled border (or a border inside it) bears that title. */
    static <T extends JComponent> T champ(Container c, Class<T> classe, String titre)
    {
        for (T j : composants(c, classe))
            for (Border b = j.getBorder(); b instanceof TitledBorder; b = ((TitledBorder) b).getBorder())
                if (titre.equals(((TitledBorder) b).getTitle())) return j;
        throw new AssertionError("pas de champ " + titre);
    }

    /** Answers the file chooser that the program opened: chooses f, or cancels when f is null. */
    static void choisitFichier(File f) throws Exception
    {
        JFileChooser chooser = dansDialogue(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            if (f == null) chooser.cancelSelection();
            else { chooser.setSelectedFile(f); chooser.approveSelection(); }
        });
    }

    /** The first component of that class in a dialog that the program shows. */
    static <T> T dansDialogue(Class<T> classe) throws Exception
    {
        return attend(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !composants(w, classe).isEmpty())
                    return composants(w, classe).get(0);
            return null;
        });
    }

    /** The showing window of that class, and of that title unless it is null. */
    static <T extends Frame> T fenetre(Class<T> classe, String titre) throws Exception
    {
        T t = attend(() -> {
            for (Frame f : Frame.getFrames())
                if (classe.isInstance(f) && f.isShowing() && (titre == null || f.getTitle().equals(titre)))
                    return classe.cast(f);
            return null;
        });
        // lets the handler that opened it end
        SwingUtilities.invokeAndWait(() -> {});
        return t;
    }

    /** Closes the window as its close box does, then lets the events that follow run. */
    static void ferme(Window w) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> {});
    }

    /** A private field of the program, read as the panel that holds it reads it. */
    static Object prive(Object o, String nom) throws Exception
    {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(nom);
        f.setAccessible(true);
        return f.get(o);
    }

    /** WAV that the stand-in microphone plays: 6 s of silence for the noise phases, then the notes. */
    static void micro(File f, double[] frequences, double duree_s) throws Exception
    {
        System.setProperty("micro", ecritWav(f, 22050, 6, frequences, duree_s).getPath());
    }

    /** Polls until the value is neither null nor false, for 60 s at most. */
    static <T> T attend(Callable<T> c) throws Exception
    {
        long fin = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < fin)
        {
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
            Thread.sleep(100);
        }
        throw new AssertionError("attente trop longue");
    }

    /** Closes every window, between tests. */
    static void fermeTout() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }
}
