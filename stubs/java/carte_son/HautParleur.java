// STAND-IN SOUND CARD (stubs/, test classpath only): the speaker. What is written between open and
// close is saved at close as the WAV file named by the system property "haut_parleur".
package carte_son;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;

public class HautParleur extends LigneCarteSon implements SourceDataLine
{
    // PCM 16 bits little-endian, mono et stereo, a tous les taux
    static final DataLine.Info INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false),
        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 2, 4, AudioSystem.NOT_SPECIFIED, false)},
        AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

    private ByteArrayOutputStream son;

    public HautParleur()
    {
        format = new AudioFormat(44100, 16, 2, true, false);
    }

    Line.Info info() { return INFO; }

    void ouvre() { son = new ByteArrayOutputStream(); }

    void ferme()
    {
        String nom = System.getProperty("haut_parleur");
        if (nom == null) return;
        byte[] b = son.toByteArray();
        try
        {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, b.length / format.getFrameSize()),
                              AudioFileFormat.Type.WAVE, new File(nom));
        }
        catch (IOException ex)
        {
            System.out.println("haut-parleur : " + ex);
        }
    }

    /** The whole buffer is always free: the sound goes to memory at once. */
    public int available() { return taille_buffer; }

    public int write(byte[] b, int off, int len)
    {
        len -= len % format.getFrameSize();
        son.write(b, off, len);
        octets += len;
        return len;
    }
}
