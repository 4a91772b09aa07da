// STAND-IN SOUND CARD (stubs/, test classpath only): what the microphone and the speaker of the
// stand-in share: opening with a format, running, positions. No controls, no events.
package carte_son;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class LigneCarteSon implements DataLine
{
    AudioFormat format;
    boolean ouverte, en_marche;
    int taille_buffer;
    // octets passes par la ligne depuis l'ouverture
    long octets;

    /** Opens what the line reads or writes, for the format just set. */
    abstract void ouvre() throws LineUnavailableException;

    abstract void ferme();

    abstract Line.Info info();

    /** As the JDK's lines: opening an open line with the same format does nothing. */
    public void open(AudioFormat format_, int taille) throws LineUnavailableException
    {
        if (ouverte)
        {
            if (!format_.matches(format)) throw new IllegalStateException("ligne deja ouverte en " + format);
            return;
        }
        format = format_;
        // une seconde de son par defaut
        taille_buffer = (taille > 0) ? taille : Math.round(format.getFrameRate()) * format.getFrameSize();
        octets = 0;
        ouvre();
        ouverte = true;
    }

    public void open(AudioFormat format_) throws LineUnavailableException { open(format_, AudioSystem.NOT_SPECIFIED); }

    public void open() throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }

    public void close()
    {
        if (ouverte) ferme();
        ouverte = false;
        en_marche = false;
    }

    public boolean isOpen() { return ouverte; }

    public void start() { en_marche = true; }

    public void stop() { en_marche = false; }

    public boolean isRunning() { return en_marche; }

    public boolean isActive() { return en_marche; }

    public void drain() {}

    public void flush() {}

    public AudioFormat getFormat() { return format; }

    public int getBufferSize() { return taille_buffer; }

    public int getFramePosition() { return (int) getLongFramePosition(); }

    public long getLongFramePosition() { return octets / format.getFrameSize(); }

    public long getMicrosecondPosition() { return Math.round(getLongFramePosition() * 1e6 / format.getFrameRate()); }

    public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

    public Line.Info getLineInfo() { return info(); }

    public Control[] getControls() { return new Control[0]; }

    public boolean isControlSupported(Control.Type control) { return false; }

    public Control getControl(Control.Type control) { throw new IllegalArgumentException("pas de controle " + control); }

    public void addLineListener(LineListener listener) {}

    public void removeLineListener(LineListener listener) {}
}
