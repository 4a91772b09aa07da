// STAND-IN SOUND CARD (stubs/, test classpath only): the microphone. It plays the WAV file named
// by the system property "micro" (silence when it is unset), from its beginning at each open,
// converted to the format asked for, and no faster than a real card records: after the file's end
// it records silence.
package carte_son;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Micro extends LigneCarteSon implements TargetDataLine
{
    // PCM 16 bits, tous taux et nombres de voies, dans les deux ordres d'octets
    static final DataLine.Info INFO = new DataLine.Info(TargetDataLine.class, new AudioFormat[] {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
                        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
                        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true)},
        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private AudioInputStream flux;
    private long debut_ns, lus_depuis_debut;

    /** Before any open, the format is the file's (22050 Hz 16-bit mono without a file). */
    public Micro()
    {
        format = new AudioFormat(22050, 16, 1, true, false);
        try
        {
            if (fichier() != null) format = AudioSystem.getAudioFileFormat(fichier()).getFormat();
        }
        catch (UnsupportedAudioFileException | IOException ex)
        {
            throw new IllegalArgumentException("micro illisible : " + fichier(), ex);
        }
    }

    static File fichier()
    {
        String nom = System.getProperty("micro");
        return (nom == null) ? null : new File(nom);
    }

    Line.Info info() { return INFO; }

    void ouvre() throws LineUnavailableException
    {
        debut_ns = System.nanoTime();
        lus_depuis_debut = 0;
        if (fichier() == null) return;
        try
        {
            flux = AudioSystem.getAudioInputStream(fichier());
            if (!format.matches(flux.getFormat())) flux = AudioSystem.getAudioInputStream(format, flux);
        }
        catch (UnsupportedAudioFileException | IOException | IllegalArgumentException ex)
        {
            throw (LineUnavailableException) new LineUnavailableException("micro : " + ex).initCause(ex);
        }
    }

    void ferme()
    {
        try
        {
            if (flux != null) flux.close();
        }
        catch (IOException ex) {}
        flux = null;
    }

    public void start()
    {
        debut_ns = System.nanoTime();
        lus_depuis_debut = 0;
        super.start();
    }

    private double octets_par_seconde() { return format.getFrameRate() * format.getFrameSize(); }

    /** What has been recorded since start and not read yet. */
    public int available()
    {
        long enregistres = (long) ((System.nanoTime() - debut_ns) * 1e-9 * octets_par_seconde()) - lus_depuis_debut;
        enregistres = Math.max(0, Math.min(enregistres, taille_buffer));
        return (int) (enregistres - enregistres % format.getFrameSize());
    }

    /** Blocks until len bytes have been recorded, as a real card does. */
    public int read(byte[] b, int off, int len)
    {
        if (!ouverte) return 0;
        len -= len % format.getFrameSize();
        long fin_ns = debut_ns + (long) ((lus_depuis_debut + len) * 1e9 / octets_par_seconde());
        long attente_ms = (fin_ns - System.nanoTime()) / 1000000;
        try
        {
            if (attente_ms > 0) Thread.sleep(attente_ms);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
        }
        int n = 0;
        try
        {
            if (flux != null) n = flux.readNBytes(b, off, len);
        }
        catch (IOException ex)
        {
            n = 0;
        }
        Arrays.fill(b, off + n, off + len, (byte) 0);
        lus_depuis_debut += len;
        octets += len;
        return len;
    }
}
