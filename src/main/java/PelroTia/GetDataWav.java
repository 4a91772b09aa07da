/*
 * Loads a sound file whole. The constructor opens it through AudioSystem, keeps its AudioFormat
 * and every byte that follows the header, then closes it, and the two getters hand these back.
 */
package PelroTia;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Reads every sample byte of a WAV file, with its audio format.
 */
public class GetDataWav
{
    private byte[] samples;
    private AudioFormat format;

    public GetDataWav(String Name)
    {
        try
        {
            AudioInputStream stream = AudioSystem.getAudioInputStream(new File(Name));
            format = stream.getFormat();
            samples = stream.readAllBytes();
            stream.close();
        }
        catch (UnsupportedAudioFileException | IOException ex)
        {
            // Failure is only printed: samples stays null, and format stays null too unless the
            // header was read.
            System.out.println("Lecture impossible du fichier wav : " + ex);
        }
    }

    public byte[] getSamples() { return samples; }

    public AudioFormat getFormat() { return format; }
}
