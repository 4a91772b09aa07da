/*
 * Builds and shows the live sound to notes window for one capture line. The title gives the range
 * from F_MINI to F_MAXI_A_GARDER, a single Sound2ScoresPlotPanel fills the window, and that panel
 * shares Contexte with the close handler.
 */
package PelroTia;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JFrame;

/**
 * Window of the live sound to notes panel. Closing it clears the running flag: the panel's thread
 * then stops the line and opens PlotNotes with everything it heard.
 */
public class Sound2Scores extends JFrame
{
    int width, height;
    ContexteFlts Contexte;

    AnalyseDeSon sender;

    JFrame f;

    Sound2ScoresPlotPanel sound2scores;

    public Sound2Scores(AnalyseDeSon sender_,ContexteFlts Contexte_,TargetDataLine line1,AudioFormat format,int w,int h)
    {
        width = w;
        height = h;
        Contexte = Contexte_;
        sender = sender_;

        f = this;
        f.setTitle("TRADUIT SON->NOTES DE F0="+String.valueOf(sender.F_MINI)+"Hz a F1="+String.valueOf(sender.F_MAXI_A_GARDER)+" Hz");

        f.addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    Contexte.running = false;
                    f.setVisible(false);
                    f.dispose();
                }
            } );

        sound2scores = new Sound2ScoresPlotPanel(sender,Contexte,line1,format,width,height);

        Container c1 = f.getContentPane();
        c1.setLayout(new GridLayout(1,1));
        c1.add(sound2scores);

        f.pack();
        // pack makes the frame displayable, and the fixed 640 by 480 size then replaces the packed
        // one.
        f.setSize(640,480);
        f.setLocation(20, 20);
        f.setVisible(true);

        // The panel starts only on a line that is already open; otherwise the window shows with
        // the panel idle.
        if (line1.isOpen()) sound2scores.start();
    }
}
