/*
 * Opens a frame holding a single PlotNotesPlotPanel, built from the analysis sender, the filter
 * context, the requested size and the audio format. Closing the frame hides and disposes it.
 */
package PelroTia;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.swing.JFrame;

public class PlotNotes {
 int width;
 int height;
 ContexteFlts  Contexte;
AnalyseDeSon sender;
 JFrame f;
 private AudioFormat format;

    public PlotNotes(String title,int w,int h, ContexteFlts  Contexte_,
                     AnalyseDeSon sender_,AudioFormat format_){
        Contexte=Contexte_;
        sender=sender_; //recois les filters ; les fs (freq d'echantillonnage effective) et les notes
        format=format_;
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
        // One column with any number of rows; only the notes panel is added.
        c.setLayout(new GridLayout(0,1));

        // un seul canvas
        PlotNotesPlotPanel plot_notes = new PlotNotesPlotPanel(sender, Contexte,
                width, height, format);
        plot_notes.setName("NOTES DETECTEES=f(t)");
        c.add(plot_notes);

        f.pack();
        // The fixed 640x480 size set after pack wins; w and h reach only the panel.
        f.setSize(640,480);
        f.setLocation(20,20);
        f.setVisible(true);
    }

}
