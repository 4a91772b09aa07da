// STAND-IN SOUND CARD (stubs/, test classpath only): the one mixer of the stand-in, with the
// microphone (Micro) as its target line and the speaker (HautParleur) as its source line.
package carte_son;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;

/**
 * Stands in for a sound card mixer that offers one microphone line and one speaker line, with each
 * getLine call building a fresh, untracked line.
 */
public class CarteSon implements Mixer
{
    static final Mixer.Info INFO = new Mixer.Info("Carte son de remplacement", "PelroTia",
        "micro: fichier wav -Dmicro, haut-parleur: fichier wav -Dhaut_parleur", "1.0") {};

    public Mixer.Info getMixerInfo() { return INFO; }

    public Line.Info[] getSourceLineInfo() { return new Line.Info[] {HautParleur.INFO}; }

    public Line.Info[] getTargetLineInfo() { return new Line.Info[] {Micro.INFO}; }

    public Line.Info[] getSourceLineInfo(Line.Info info)
    {
        return info.matches(HautParleur.INFO) ? getSourceLineInfo() : new Line.Info[0];
    }

    public Line.Info[] getTargetLineInfo(Line.Info info)
    {
        return info.matches(Micro.INFO) ? getTargetLineInfo() : new Line.Info[0];
    }

    public boolean isLineSupported(Line.Info info)
    {
        return info.matches(Micro.INFO) || info.matches(HautParleur.INFO);
    }

    /** A new line at each call, as many as asked for. */
    public Line getLine(Line.Info info)
    {
        if (info.matches(Micro.INFO)) return new Micro();
        if (info.matches(HautParleur.INFO)) return new HautParleur();
        throw new IllegalArgumentException("ligne non disponible " + info);
    }

    public int getMaxLines(Line.Info info) { return isLineSupported(info) ? javax.sound.sampled.AudioSystem.NOT_SPECIFIED : 0; }

    /**
     * Always empty here, even while lines are open, whereas the Mixer contract lists the lines
     * currently open on the mixer.
     */
    public Line[] getSourceLines() { return new Line[0]; }

    public Line[] getTargetLines() { return new Line[0]; }

    public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("pas de synchronisation"); }

    public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("pas de synchronisation"); }

    public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

    public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }

    public void open() {}

    public void close() {}

    public boolean isOpen() { return true; }

    public Control[] getControls() { return new Control[0]; }

    public boolean isControlSupported(Control.Type control) { return false; }

    public Control getControl(Control.Type control) { throw new IllegalArgumentException("pas de controle " + control); }

    public void addLineListener(LineListener listener) {}

    public void removeLineListener(LineListener listener) {}
}
