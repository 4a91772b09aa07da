// STAND-IN SOUND CARD (stubs/, test classpath only): these machines have no sound card, so this
// provider gives Java Sound one plain mixer, CarteSon, with a microphone that plays a WAV file and
// a speaker that writes one. It is not part of the product.
package carte_son;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class FournisseurCarteSon extends MixerProvider
{
    static final CarteSon CARTE = new CarteSon();

    public Mixer.Info[] getMixerInfo()
    {
        return new Mixer.Info[] {CarteSon.INFO};
    }

    public Mixer getMixer(Mixer.Info info)
    {
        if (info != CarteSon.INFO) throw new IllegalArgumentException("pas de table de mixage " + info);
        return CARTE;
    }
}
