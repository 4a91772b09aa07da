/*
 * Draws five stacked curves for one detection memory, using the tables computed by
 * PlotFiltersAndData: module, clamped instantaneous frequency, its delta, group delay and the raw
 * samples. It then overlays the detected tracks and a marker spanning the filter's group delay.
 * The constructor computes min/max ranges for every table once and selects memory 1. set_memoire
 * changes the selection and repaints. paint reads the owner's fields directly, so those tables
 * must be filled before the canvas is built.
 */
package PelroTia;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

public class PlotFiltersAndDataCanvas  extends Canvas {
    private PlotFiltersAndData sender;
    private MemoireClcDetect memoire;
    /**
     * One range per memory, index-aligned with the owner's tables; null wherever the owner's row
     * is null, and slot 0 is never set.
     */
    private min_max_float [] min_max_float_mod2_plus;
    private min_max_float [] min_max_float_w_inst_plus;
    private min_max_float [] min_max_float_mod2_moins;
    private min_max_float [] min_max_float_w_inst_moins;
    private min_max_float [] min_max_float_delta_w_inst;
    private min_max_float [] min_max_float_retard_de_groupe;
    private min_max_float [] min_max_float_x;// taille decimee, pas taille buffer
    private min_max_short min_max_buffer_short; // short=16bits (pour audio)
    /**
     * 0 means no memory selected; paint then shows the no-data message.
     */
    private int i_memoire;

    /**
     * The short range covers the whole input buffer and scales the raw-data curve. Each float
     * range is computed only for non-null rows.
     */
    public void init_min_max_float(){
        min_max_buffer_short=new min_max_short(sender.buffer_short);
        // tableaux en float
        min_max_float_mod2_plus=new min_max_float [sender.tab_mod2_plus.length];
        for (int i=1;i<sender.tab_mod2_plus.length;++i) {
            if (sender.tab_mod2_plus[i]!=null)
                min_max_float_mod2_plus[i] =new min_max_float(sender.tab_mod2_plus[i]);
        }
        min_max_float_w_inst_moins=new min_max_float [sender.tab_w_inst_moins.length];
        for (int i=1;i<sender.tab_w_inst_moins.length;++i) {
            if (sender.tab_w_inst_moins[i]!=null)
                min_max_float_w_inst_moins[i] =new min_max_float(sender.tab_w_inst_moins[i]);
        }
        min_max_float_w_inst_plus=new min_max_float [sender.tab_w_inst_plus.length];
        for (int i=1;i<sender.tab_w_inst_plus.length;++i) {
            if (sender.tab_w_inst_plus[i]!=null)
            min_max_float_w_inst_plus[i] =new min_max_float(sender.tab_w_inst_plus[i]);
        }
        min_max_float_delta_w_inst=new min_max_float [sender.tab_delta_w_inst.length];
        for (int i=1;i<sender.tab_delta_w_inst.length;++i) {
            if (sender.tab_delta_w_inst[i]!=null)
            min_max_float_delta_w_inst[i] =new min_max_float(sender.tab_delta_w_inst[i]);
        }
        min_max_float_mod2_moins=new min_max_float [sender.tab_mod2_moins.length];
        for (int i=1;i<sender.tab_mod2_moins.length;++i) {
            if (sender.tab_mod2_moins[i]!=null)
            min_max_float_mod2_moins[i] =new min_max_float(sender.tab_mod2_moins[i]);
        }
        min_max_float_retard_de_groupe=new min_max_float [sender.tab_retard_de_groupe.length];
        for (int i=1;i<sender.tab_retard_de_groupe.length;++i) {
            if (sender.tab_retard_de_groupe[i]!=null)
            min_max_float_retard_de_groupe[i] =new min_max_float(sender.tab_retard_de_groupe[i]);
        }
        // Built under the same condition init_tabs_results used for allocation, so tab_x[i] is
        // non-null here. Both ends of the x range are raised by the group delay divided by the
        // decimation. For example, 400 and 4 give 100, so the axis window moves 100 decimated
        // samples against tab_x.
        min_max_float_x=new min_max_float [sender.tab_x.length]; // peuvent etre de tailles differentes
        for (int i=1;i<sender.tab_x.length;++i) {
            MemoireClcDetect mem = sender.Contexte.tab_memoire_detect[i];
            boolean ok = mem != null;
            if (ok) ok = mem.is_in_interval;
            if (ok) ok=sender.stocke_data;
            if (ok) {
               min_max_float_x[i] = new min_max_float(sender.tab_x[i]);
                min_max_float_x[i].max_data+=mem.info_detection.retard_de_groupe_bessel/mem.info_detection.coeff_decimation;
                min_max_float_x[i].min_data+=mem.info_detection.retard_de_groupe_bessel/mem.info_detection.coeff_decimation;
                }
        }

    }

    /**
     * Ranges are computed once here; they are not recomputed if the owner's tables change later.
     */
    PlotFiltersAndDataCanvas(PlotFiltersAndData sender_){
        sender=sender_;
        init_min_max_float();
        set_memoire(1);

    }
    /**
     * The selection is reset to 0/null first, so every early return leaves the no-data state. An
     * index below 1 or beyond the table (e.g. 0 from an emptied combo box) also ends at 0.
     */
    public void set_memoire(int i_mem_){
        i_memoire=0;
        memoire=null;
        if (sender==null) return;
        if (sender.Contexte==null) return;
        if (sender.Contexte.tab_memoire_detect==null) return;
        i_memoire=i_mem_;
        if (i_memoire<1) {i_memoire=0; return;}
        if (i_memoire>=sender.Contexte.tab_memoire_detect.length) {i_memoire=0; return;}
        memoire= sender.Contexte.tab_memoire_detect[i_memoire];
        repaint();
    }



	/**
	 * Recomputes the super tracks on each call, i.e. on every paint. Each track of the selected
	 * memory becomes two horizontal segments over its decimated span: one at its mean w inst on
	 * the w-inst scale and one at its mean module on the module scale. Super tracks are drawn red,
	 * the others blue.
	 */
	public void draw_info_ok_detection(Graphics g,echelle_graphique echelle_x,echelle_graphique echelle_w,echelle_graphique echelle_m){
        MemoireClcDetect mem=memoire;

        sender.Contexte.compute_super_tracks(sender.Contexte.infos_tracks);
        Iterator iterator = sender.Contexte.infos_tracks.iterator();
        while (iterator.hasNext()) {
            InfoTrack info_ok = (InfoTrack) iterator.next();
            // Tracks are matched to the selected memory by indice_dans_tab_memoire_detect, not by
            // object identity.
            if (info_ok.mem.info_detection.indice_dans_tab_memoire_detect==mem.info_detection.indice_dans_tab_memoire_detect){
                if (info_ok.is_a_super_track) g.setColor(Color.RED);
               else g.setColor(Color.BLUE);
               float debut=info_ok.n0_ok_decim;
               // Inclusive end: n0_ok_decim 100 and nb_ok_decim 20 span decimated samples 100 to
               // 119.
               float fin=info_ok.n0_ok_decim+info_ok.nb_ok_decim-1;
               int x0=echelle_x.getPixel(debut);
               int x1=echelle_x.getPixel(fin);
               // Weighted mean: the w inst sum is divided by the sum of squared moduli.
               float w_inst_moyenne=info_ok.sum_w_inst/info_ok.sum_mod_square;;
               int y_w=echelle_w.getPixel(w_inst_moyenne);
                float f_reelle=w_inst_moyenne ;
                // conversion frequence sur w inst en frequence reelle
               f_reelle*=mem.freq_reelle_sur_w_inst;
                f_reelle+=mem.info_detection.FCentraleReelle;
                // Square root of the mean squared module, matching the module curve, which also
                // stores square roots.
                float module_moyen=(float)Math.sqrt(info_ok.mean_mod_square);
               int y_m=echelle_m.getPixel(module_moyen);
               g.drawLine(x0,y_w,x1,y_w); //w inst
               g.drawLine(x0,y_m,x1,y_m); // module


            }
        }

    }

	public void paint(Graphics g) {
		int width = getSize().width;
        int height = getSize().height;
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height); 

        if (sender==null) return;
        // A valid index whose memory entry is null leaves only the white background.
        if ((memoire==null)&&(i_memoire!=0)) return;
        // The number appended to the message is always 0 here.
        if (i_memoire==0) {
            g.drawString("PAS DE DATA POUR LE FILTRE"
                    +String.valueOf(i_memoire),20,getHeight()/2);
            return;
        }
        // graphisme
        int nb_courbes=5;
        // Each curve gets a fifth of the height in normalized units; curve i spans i*0.2 to
        // (i+1)*0.2, e.g. the group-delay curve (i=3) spans 0.6 to 0.8.
        float h_courbe=1f /nb_courbes;
        int i_courbe=0;
        int n0,n1;
        n0=0;
        // A null row means the memory is out of interval or data was not stored.
        if (sender.tab_mod2_plus[i_memoire]==null) {
            g.setColor(Color.WHITE);
            g.fillRect(1, 1, getWidth() - 1, getHeight() - 1);
            g.setColor(Color.RED);
            g.drawString("UNUSED MEMORY", 10, getHeight() / 2);
            return;
        }
        // The whole row is drawn, from decimated index 0 to its last entry.
        n1=sender.tab_mod2_plus[i_memoire].length-1;
        Drawing.draw_float_xy("module plus", g, Color.RED, Color.LIGHT_GRAY, Color.DARK_GRAY,
                sender.tab_x[i_memoire],
                sender.tab_mod2_plus[i_memoire],
                min_max_float_x[i_memoire],
                min_max_float_mod2_plus[i_memoire],
                0, i_courbe * h_courbe, 1, (i_courbe + 1) * h_courbe, n0, n1, getWidth(), getHeight());
        // Same band and min/max as the module curve just drawn, kept so the track overlay lands on
        // this curve.
        echelle_graphique ech_m=new echelle_graphique(i_courbe * h_courbe, (i_courbe + 1) * h_courbe, getHeight()-1,1,
                min_max_float_mod2_plus[i_memoire].min_data,min_max_float_mod2_plus[i_memoire].max_data);
        ++i_courbe;
        Drawing.draw_float_xy("w_inst_plus", g, Color.RED, Color.WHITE, Color.DARK_GRAY,
                sender.tab_x[i_memoire],sender.tab_w_inst_plus[i_memoire],
                min_max_float_x[i_memoire],
                min_max_float_w_inst_plus[i_memoire],
                0, i_courbe * h_courbe, 1, (i_courbe + 1) * h_courbe, n0, n1, getWidth(), getHeight());
        // Same band and range as the w_inst_plus curve, used by the overlay for mean frequencies.
        echelle_graphique ech_w=new echelle_graphique(i_courbe * h_courbe, (i_courbe + 1) * h_courbe, getHeight()-1,1,
                min_max_float_w_inst_plus[i_memoire].min_data,min_max_float_w_inst_plus[i_memoire].max_data);
        ++i_courbe;
        Drawing.draw_float_xy("delta_w_inst", g, Color.RED, Color.ORANGE, Color.BLACK,
                sender.tab_x[i_memoire],
                sender.tab_delta_w_inst[i_memoire],
                min_max_float_x[i_memoire],
                min_max_float_delta_w_inst[i_memoire],
                0, i_courbe * h_courbe, 1, (i_courbe + 1) * h_courbe, n0, n1, getWidth(), getHeight());
        ++i_courbe;
        Drawing.draw_float_xy("retard de groupe", g, Color.RED, Color.LIGHT_GRAY, Color.BLACK,
                sender.tab_x[i_memoire],sender.tab_retard_de_groupe[i_memoire],
                min_max_float_x[i_memoire],
                min_max_float_retard_de_groupe[i_memoire],
                0, i_courbe * h_courbe, 1, (i_courbe + 1) * h_courbe, n0, n1, getWidth(), getHeight());
        ++i_courbe;
        // The raw curve covers the same time span in undecimated samples. Example: n1 2303 at
        // decimation 4 gives sample 9212.
        int n0_buffer=n0*memoire.info_detection.coeff_decimation;
        int n1_buffer=n1*memoire.info_detection.coeff_decimation;
        Drawing.draw_short("data",g,Color.RED,Color.LIGHT_GRAY,Color.BLACK,sender.buffer_short,min_max_buffer_short,
                0, i_courbe * h_courbe, 1, (i_courbe + 1) * h_courbe, n0_buffer, n1_buffer, getWidth(), getHeight());
        ++i_courbe;
        // rajoute les infos detections (/!\ utilise les echelles de la courbe mem_clc
        echelle_graphique ech_x=new echelle_graphique(0,1, 1,getWidth()-1,
                min_max_float_x[i_memoire].min_data,min_max_float_x[i_memoire].max_data);
        draw_info_ok_detection(g,ech_x,ech_w,ech_m);
        // trace la taille apres filtrage

        echelle_graphique echelle_temps=new echelle_graphique(0,1, 1,getWidth()-1,
                n0_buffer,n1_buffer);
        int x0,x1;
        // Centres a red bracket on the middle of the buffer span, retard_de_groupe_bessel samples
        // wide. For example, span 0 to 9212 with delay 400 puts the vertical lines at samples 4406
        // and 4806, joined along the bottom edge.
        x0=(n0_buffer+n1_buffer)/2;
        x1=echelle_temps.getPixel(x0+memoire.info_detection.retard_de_groupe_bessel/2f);
        x0=echelle_temps.getPixel(x0-memoire.info_detection.retard_de_groupe_bessel/2f);
        g.setColor(Color.RED);
        g.drawLine(x0, getHeight() - 1,x1,getHeight()-1);
        g.drawLine(x0, 1,x0,getHeight()-1);
        g.drawLine(x1, 1,x1,getHeight()-1);


	}
}
