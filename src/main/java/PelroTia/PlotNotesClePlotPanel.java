package PelroTia;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The notes found by a PlotNotesPlotPanel (the first note of each interval) drawn left to right
 * in time on a treble clef staff, each with its name.
 */
public class PlotNotesClePlotPanel extends JPanel
{
    int width;
    int height;

    PlotNotesPlotPanel sender1;
    NotesEtFrequences notes;

    float x0_partition_relative=0.0f;
    float x1_partition_relative=1.0f;
    float y0_partition_relative=0.1f;
    float y1_partition_relative=0.9f;

    public PlotNotesClePlotPanel(PlotNotesPlotPanel sender1_, int w, int h)
    {
        sender1=sender1_;
        width=w;
        height=h;
        setSize(w,h);

        // Range of the notes played, starting from LA4 on the staff, widened to hold a whole clef.
        ContexteFlts Contexte=sender1.Contexte;
        double f_mini=Contexte.F_LA;
        double f_maxi=Contexte.F_LA;
        for (int i=0;i < sender1.Intervals.length;i++)
        {
            InfoNote nt=premiere_note(sender1.Intervals[i]);
            if (nt!=null)
            {
                f_mini=Math.min(f_mini,nt.frequences);
                f_maxi=Math.max(f_maxi,nt.frequences);
            }
        }
        NotesEtFrequences notes_jouees=new NotesEtFrequences(f_mini,f_maxi,Contexte.F_LA);
        notes=notes_jouees.NotesContenantAuMoinsUneCle(notes_jouees);
    }

    /**
     * The first note of the interval, as PlotNotesPlotPanel draws it: null when it lies outside
     * the open range F_MINI..F_MAXI.
     */
    InfoNote premiere_note(Interval it)
    {
        if (it.notes==null) return null;
        InfoNote nt=it.notes[0];
        if (nt.frequences > sender1.Contexte.F_MINI && nt.frequences < sender1.Contexte.F_MAXI) return nt;
        return null;
    }

    public void paintComponent(Graphics g)
    {
        width=getSize().width;
        height=getSize().height;

        g.setColor(Color.WHITE);
        g.fillRect(0,0,width,height);

        notes.init_echelles_partition(notes.NOTE_MINI_FROM_DO_0_EN_COURS,notes.NOTE_MAXI_FROM_DO_0_EN_COURS,
                                      width,height,
                                      x0_partition_relative,y0_partition_relative,x1_partition_relative,y1_partition_relative,
                                      0.0f);
        notes.draw_partition_cle_de_sol(g,notes.NOTE_MINI_FROM_DO_0_EN_COURS,notes.NOTE_MAXI_FROM_DO_0_EN_COURS);

        Interval[] Intervals=sender1.Intervals;
        // One place per interval, in time order, with a margin on both sides.
        echelle_graphique echelle_x=new echelle_graphique(notes.x0_partition_relative,notes.x1_partition_relative,
                                                          1,width-1,-1f,Intervals.length);
        for (int i=0;i < Intervals.length;i++)
        {
            InfoNote nt=premiere_note(Intervals[i]);
            if (nt!=null)
            {
                float note_en_demi_ton=(float)notes.frequence_note_from_do0_en_demi_ton(nt.frequences);
                int x=echelle_x.getPixel(i);
                notes.draw_note_cle(g,note_en_demi_ton,x,Color.BLACK);

                // Name just above the note head.
                g.setColor(Color.BLUE);
                int y=notes.echelle_y_cle.getPixel(notes.note_cle(note_en_demi_ton))-notes.get_hauteur_note()/2-2;
                g.drawString(notes.details_note(nt.frequences).nom_note_global,x,y);
            }
        }
    }
}
