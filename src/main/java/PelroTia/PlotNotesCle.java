/*
 * Opens a frame holding a PlotNotesClePlotPanel drawn from an existing notes panel. The
 * constructor returns before creating any window when that panel is null or has no Intervals.
 */
package PelroTia;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.swing.JFrame;

public class PlotNotesCle {
 int width;
 int height;
 ContexteFlts  Contexte;
AnalyseDeSon sender;
 JFrame f;
 private AudioFormat format;

    public PlotNotesCle(String title,int w,int h,
                        PlotNotesPlotPanel sender1_){
        // On either early return, f stays null and nothing is shown.
        if (sender1_==null) return;
        if (sender1_.Intervals==null) return; // pas de cle
        width=w;
        height=h;
        f = new JFrame(title);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                f.setVisible(false);
                f.dispose();
            }
        });
        Container c = f.getContentPane();
        c.setLayout(new GridLayout(0,1));

        // un seul canvas de notes -> super clef -> clef de sol
        PlotNotesClePlotPanel Plot_Notes_Cle = new PlotNotesClePlotPanel(sender1_,width,height);
        Plot_Notes_Cle.setName("NOTES DETECTEES=f(t) CLE DE SOL");
        c.add(Plot_Notes_Cle);

        // pack is followed by a fixed 640x480 size at (20,20); w and h go only to the panel.
        f.pack();
        f.setSize(640,480);
        f.setLocation(20,20);
        f.setVisible(true);
    }

}
