/*
 * Displays detected frequency tracks as horizontal segments on a musical staff, with sample index
 * across and pitch in semitones up the page, plus a narrow right-hand strip of detector
 * amplitudes. The constructor calls init_info_ok_detection once, which groups tracks through
 * ContexteFlts, derives Intervals, and fills parallel per-track arrays of pitch and amplitude and
 * per-detector threshold bands; compute_min_max_frequence sets the time span that the x scale maps
 * onto pixels. paintComponent rebuilds the scales from the current panel size on every repaint and
 * draws background, bands, staff, active piano keys, amplitude strip, click label, interval notes
 * and tracks in that order, so later layers cover earlier ones. A left click maps its pixel back
 * to a sample index with the same scale, stores the tracks and interval found there, and repaints
 * so the drawing helpers highlight them; a middle click hands the intervals to a new MyPlayer.
 */
package PelroTia;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.swing.JPanel;

/**
 * The panel registers itself as its own mouse listener in the constructor; only mouseClicked does
 * any work, and the other four callbacks are empty.
 */
public class PlotNotesPlotPanel extends JPanel /*(x,y)=f(t)*/  implements MouseListener
{
    /**
     * Track list adopted from Contexte.infos_tracks; null when the context has no detector
     * memories, in which case GetNB_FREQUENCES reports 0.
     */
    LinkedList infos_ok;

    /**
     * Overwritten from getSize() at each paint, so the constructor's w and h only set the initial
     * size.
     */
    int width;
    int height;

    //implement MouseListener
        public void  mousePressed(MouseEvent e){}
        public void  mouseReleased(MouseEvent e){}
        public void  mouseEntered(MouseEvent e){}
        public void  mouseExited(MouseEvent e){}
        /**
         * getButton reports one button per event, so at most one of the three handlers runs.
         */
        public void  mouseClicked(MouseEvent e)
        {
            if (e.getButton() == MouseEvent.BUTTON1)
            {
                  mouseClickedButton1(e);
             }

            if (e.getButton() == MouseEvent.BUTTON2)
            {
               mouseClickedButton2(e);
            }

            if (e.getButton() == MouseEvent.BUTTON3)
            {
                mouseClickedButton3(e);
             }
        }

        public void   mouseClickedButton1(MouseEvent e)
        {
          // Cleared first so that a click failing any check below drops the time marker at the
          // next repaint, since paintComponent draws it only when n_reel_mouse is above 0.
          n_reel_mouse=0;
          if (e.getButton() != MouseEvent.BUTTON1) return ;
          if (notes==null) return;
          int x=e.getPoint().x;

          // Built with the same arguments as echelle_x in paintComponent, so getRealValue inverts
          // the drawing map and turns the pixel column back into a sample index.
          echelle_graphique echelle_x=new echelle_graphique(0.0f,1.0f,notes.echelle_x_partition.x0, notes.echelle_x_partition.x1,min_n0_reel,max_n1_reel);
          int n_reel=  Math.round(echelle_x.getRealValue(x));
          // Clicks on or beyond either end of the track span are ignored.
          if (n_reel >= max_n1_reel) return ;
          if (n_reel <= min_n0_reel) return; 
          // Stays true until a paint has run the drawing helpers to their normal end, so clicks
          // before that do nothing.
          if (ne_pas_utiliser_notes_a_afficher) return;
          // Both lookups are stored before the test below; when neither finds anything both fields
          // are null and the previous highlight is gone from the next repaint.
          notes_a_afficher=Contexte.get_better_info_ok_containing_n_reel(infos_ok, n_reel);
          interval_a_afficher=Contexte.getInterval_containing_n_reel(Intervals, n_reel);
          if ((notes_a_afficher==null)&&(interval_a_afficher==null)) return;

          n_reel_mouse=n_reel;
          repaint();
        }

        public void   mouseClickedButton2(MouseEvent e)
        {
              // Forced false before the player is built, so MyPlayer receives false from this
              // handler.
              adjust_notes=false;
              if (notes==null) return;

           // The player is given the panel's sender, context, audio format and the intervals from
           // init_info_ok_detection; the created object is not kept.
           new  MyPlayer(sender, Contexte, format, Intervals,adjust_notes);
        }

        public void   mouseClickedButton3(MouseEvent e)
        {
             adjust_notes=false;
              if (notes==null) return;
        }






       final int SIGNAL = 0;
       final int FREQUENCE = 1;
       MemoireClcDetect[] local_tab_memoire_detect;

       short min_value;
       short max_value;

       short []local_data;
       short []local_buffer_short;
       byte[] local_buffer_byte;

       float MIN_LOG_FREQUENCE;
       float MAX_LOG_FREQUENCE;


       /**
        * Parallel arrays indexed like tab_infos_ok: entry i holds the pitch in semitones from do0,
        * the amplitude and the filter index of the i-th track of infos_ok.
        */
       float [] frequ_en_demi_ton;
       Object [] tab_infos_ok;
       float []  amp_frequence;
       int   [] ind_frequence;

       /**
        * Float pitch extremes over tracks and threshold bands; paintComponent scales the staff
        * with the integer range further down instead.
        */
       float max_frequence_en_demi_ton;
       float min_frequence_en_demi_ton;

       private float min_amp_frequence;
       private float max_amp_frequence;

       /**
        * Sample-index extremes of track starts and ends, set by compute_min_max_frequence;
        * min_n0_reel..max_n1_reel is both the time axis and the accepted click range.
        */
       int max_n0_reel;
       int min_n0_reel;
       int min_n1_reel;
       int max_n1_reel;

       NotesEtFrequences notes;

       /**
        * One slot per detector memory from index 1, so slot i-1 holds memory i; slots of memories
        * outside the interval keep 0.0f.
        */
       float [] tab_f_moins_en_demi_ton;
       float [] tab_f_plus_en_demi_ton;

       float F_ECH;

       ContexteFlts Contexte;

       /**
        * Fractions of the panel: the staff takes the left 90 percent of the width and the
        * amplitude strip the remaining 10 percent.
        */
       float x0_partition_relative=0.0f;
       float x1_partition_relative=0.9f;
       float x0_module_relative=0.9f;
       float x1_module_relative=1.0f;
       float y0_partition_relative=0.0f;
       float y1_partition_relative=1.0f;

       /**
        * Pitch range in whole semitones taken from NotesEtFrequences; it fixes the staff's
        * vertical scale whatever tracks are found.
        */
       int min_frequence_en_demi_ton_int;
       int max_frequence_en_demi_ton_int;

       public AnalyseDeSon sender;

       /**
        * Click gate: starts true, is set true on entry and false on normal exit of each drawing
        * helper; mouseClickedButton1 acts only while it is false.
        */
       private  boolean ne_pas_utiliser_notes_a_afficher=true;
       /**
        * Tracks found under the last accepted left click; read by both drawing helpers to
        * highlight keys and amplitudes.
        */
       private LinkedList notes_a_afficher=null;
       public   Interval  interval_a_afficher=null;

       public  AudioFormat format ;

       private LinkedList Fondamentales=null;

       private boolean adjust_notes;

       public Interval[] Intervals;

       /**
        * Sample index of the last accepted left click; 0 means no marker is drawn.
        */
       private int n_reel_mouse=0;

       /**
        * Built in paintComponent; null until the first paint, which makes draw_amp_frequences
        * return early.
        */
       private echelle_graphique echelle_x_module=null;

       /**
        * Inclusive range of track indices drawn; n1 is -1 when there are no tracks so the drawing
        * loops do not run.
        */
       int n0;
       int n1;

public PlotNotesPlotPanel(AnalyseDeSon sender_, ContexteFlts Contexte_, int w, int h, AudioFormat format_)
 {
      sender=sender_;
      Contexte=Contexte_;
      F_ECH=Contexte.F_ECH;
      format=format_;

      notes=new NotesEtFrequences(Contexte.F_MINI,Contexte.F_MAXI,Contexte.F_LA);


     max_frequence_en_demi_ton_int=notes.NOTE_MAXI_FROM_DO_0_EN_COURS;
     min_frequence_en_demi_ton_int=notes.NOTE_MINI_FROM_DO_0_EN_COURS;

     width=w;
     height=h;

     setSize(w,h);

     // Must come after sender, Contexte and notes are assigned, because detection reads the first
     // two and converts frequencies with notes.
     init_info_ok_detection();

     n0=0;
     n1=-1;
     // Set after detection since the index range depends on how many tracks it found.
     if (frequ_en_demi_ton != null) n1=frequ_en_demi_ton.length-1;

     addMouseListener(this);  //INDISPENSABLE POUR LE MOUSE CLICK
 }

 public void   compute_min_max_frequence(int n0, int n1)
 {
    if (frequ_en_demi_ton == null) return;
    // Parameters shadow the n0 and n1 fields; indices are clamped to the array, and an empty range
    // leaves every extreme unchanged.
    if (n0 < 0) n0=0;
    if (n1 > frequ_en_demi_ton.length-1) n1=frequ_en_demi_ton.length-1;

    if (n1 < n0)  { return; }
    min_frequence_en_demi_ton=frequ_en_demi_ton[n0];
    max_frequence_en_demi_ton=frequ_en_demi_ton[n0];

    // All extremes are seeded from entry n0, so the loop starting at n0 again does not disturb
    // them.
    InfoTrack info_ok= (InfoTrack) tab_infos_ok[n0] ;
    max_n0_reel=min_n0_reel=info_ok.n0_reel;
    max_n1_reel=min_n1_reel=info_ok.n1_reel;

    min_amp_frequence=amp_frequence[n0];
    max_amp_frequence=amp_frequence[n0];

    for (int i=n0;i <=n1;i++)
         {
           info_ok= (InfoTrack) tab_infos_ok[i] ;
           min_n0_reel=Math.min(min_n0_reel,info_ok.n0_reel);
           max_n0_reel=Math.max(max_n0_reel,info_ok.n0_reel);
           min_n1_reel=Math.min(min_n1_reel,info_ok.n1_reel);
           max_n1_reel=Math.max(max_n1_reel,info_ok.n1_reel);



           min_frequence_en_demi_ton=Math.min(min_frequence_en_demi_ton,frequ_en_demi_ton[i]) ;
           max_frequence_en_demi_ton=Math.max(max_frequence_en_demi_ton,frequ_en_demi_ton[i]) ;

           min_amp_frequence=Math.min(min_amp_frequence,amp_frequence[i]) ;
           max_amp_frequence=Math.max(max_amp_frequence,amp_frequence[i]) ;
         }

    // A single pitch would give a zero-height range; widening half a semitone each way turns
    // 57.0..57.0 into 56.5..57.5.
    if (max_frequence_en_demi_ton == min_frequence_en_demi_ton)
       {
       max_frequence_en_demi_ton+=0.5f;
       min_frequence_en_demi_ton-=0.5f;
       }
    // Same for time: if min_n0_reel and max_n1_reel are both 100, the span becomes 99..101 so the
    // x scale has nonzero width.
    if (max_n1_reel == min_n0_reel)
       {
         max_n1_reel++;
         min_n0_reel--;
       }
 }


  public void  compute_min_max(int n0, int n1)
  {
           // Extremes of local_data over the inclusive range n0..n1; an empty range gives -1..1,
           // and a flat range of all 7 is widened to 6..8.
           if (n1 >= n0)
            {
            min_value=local_data[n0];
            max_value=local_data[n0];
            }
           else
           {  min_value=-1;
              max_value= 1;
            }


           for (int i=n0;i <=n1;i++)
             {
                if (local_data[i] < min_value) min_value=local_data[i] ;
                if (local_data[i] > max_value) max_value=local_data[i] ;
              }

        if (max_value == min_value)
        {
         max_value++;
         min_value--;
        }
  }

  public int GetNB_FREQUENCES()
   {
     // Zero when detection found no memories, which makes init_info_ok_detection set the per-track
     // arrays to null.
     if (infos_ok == null) return 0;
     return  infos_ok.size();
   }

  public void init_info_ok_detection()
  {
       MemoireClcDetect[] tab_mem=Contexte.tab_memoire_detect;

       // Sentinels meant to be replaced; if neither tracks nor bands replace them, the check near
       // the end falls back to -0.5..0.5.
       max_frequence_en_demi_ton=-1000.0f;
       min_frequence_en_demi_ton=1000.0f;

       // Without detector memories nothing is plotted: the per-track arrays become null and the
       // method returns before Intervals or the band arrays are set.
       if (tab_mem == null)
        {
        infos_ok = null;
        frequ_en_demi_ton=null;;
        amp_frequence=null;
        ind_frequence=null;
        return;
       }

       // compute_super_tracks runs on the context's list before it is adopted, so the list read
       // here and in paintComponent is the processed one.
       Contexte.compute_super_tracks(Contexte.infos_tracks);
       infos_ok = Contexte.infos_tracks;

       Fondamentales=null;
       // Thresholds are copied from sender into Contexte before get_intervals_from_infos_tracks is
       // called.
       Contexte.SEUIL_MOD2_RELATIVE_FOR_NOTES=sender.SEUIL_MOD2_RELATIVE_FOR_NOTES;
       Contexte.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS=sender.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS;
       Contexte.SEUIL_TEMPS_INTERFERENCES_S=sender.SEUIL_TEMPS_INTERFERENCES_S;
       Contexte.F_MAXI_A_GARDER=sender.F_MAXI_A_GARDER;
       Contexte.NB_TRACK_VALID_NOTE=sender.NB_TRACK_VALID_NOTE;
       Intervals = Contexte.get_intervals_from_infos_tracks(infos_ok,sender.SEUIL_DUREE_MIN_INTERVAL_S,sender.SEUIL_DISPARITION_NOTE_PREC_S, sender.SEUIL_APPARITION_HMS_S, sender.NB_PISTES_MIN_INTERVAL, sender.NB_TRACK_ENERGY);
       Contexte.affiche_notes(Intervals);


 int NB_FREQUENCES=GetNB_FREQUENCES();
 if (NB_FREQUENCES > 0)
    {
    // The array snapshot fixes the indices shared with the three parallel arrays below.
    tab_infos_ok = infos_ok.toArray();
    frequ_en_demi_ton=new float[NB_FREQUENCES];
    amp_frequence=new float[NB_FREQUENCES];
    ind_frequence=new int[NB_FREQUENCES];
    int i_f=0;

    for (Iterator iterator = infos_ok.iterator(); iterator.hasNext();)
          {
            InfoTrack info_ok=(InfoTrack) iterator.next() ;
            MemoireClcDetect mem=info_ok.mem;
            // Track frequency is the ratio sum_w_inst/sum_mod_square scaled by
            // freq_reelle_sur_w_inst and offset by FCentraleReelle; a ratio of 2, scale of 5 and
            // offset of 440 give 450 before conversion to semitones.
            float f_reelle= info_ok.sum_w_inst/info_ok.sum_mod_square;
            f_reelle*=mem.freq_reelle_sur_w_inst;
            f_reelle+=mem.info_detection.FCentraleReelle;

            ind_frequence[i_f]=mem.info_detection.indice_filtre;
            frequ_en_demi_ton[i_f]= (float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
            // Amplitude is the square root of the mean squared modulus.
            amp_frequence[i_f]= (float) Math.sqrt(info_ok.mean_mod_square) ;
            i_f++;

           // Runs once per track over the whole array while later slots still hold 0; only the
           // pass after the last slot is filled sets the final extremes.
           compute_min_max_frequence(0, frequ_en_demi_ton.length-1);
         }
     }
   else
    {
    tab_infos_ok=null;
    frequ_en_demi_ton=null;
    amp_frequence=null;
    ind_frequence=null;
    }

       if (tab_mem != null)
        {
       // Lengths are tab_mem.length-1 because the loop below skips index 0.
       tab_f_plus_en_demi_ton =new float[tab_mem.length-1];
       tab_f_moins_en_demi_ton=new float[tab_mem.length-1];

           //test seuils de freq
           for (int i=1;i < tab_mem.length;i++)
                     {
                      MemoireClcDetect mem=tab_mem[i];
                      // Only memories flagged is_in_interval get a band; their plus and minus
                      // thresholds are mapped to frequency like track frequencies and widen the
                      // float pitch extremes.
                      if (mem.is_in_interval)
                          {
                            float f_reelle =mem.seuil_plus_w_inst*mem.freq_reelle_sur_w_inst+mem.info_detection.FCentraleReelle;
                            float f_reelle_en_demi_ton= (float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
                            max_frequence_en_demi_ton =Math.max(f_reelle_en_demi_ton,max_frequence_en_demi_ton);
                            min_frequence_en_demi_ton =Math.min(f_reelle_en_demi_ton,min_frequence_en_demi_ton);
                            tab_f_plus_en_demi_ton[i-1]=f_reelle_en_demi_ton;

                            f_reelle =mem.seuil_moins_w_inst*mem.freq_reelle_sur_w_inst+mem.info_detection.FCentraleReelle;
                            f_reelle_en_demi_ton= (float)notes.frequence_note_from_do0_en_demi_ton(f_reelle);
                            max_frequence_en_demi_ton =Math.max(f_reelle_en_demi_ton,max_frequence_en_demi_ton);
                            min_frequence_en_demi_ton =Math.min(f_reelle_en_demi_ton,min_frequence_en_demi_ton);
                            tab_f_moins_en_demi_ton[i-1]=f_reelle_en_demi_ton;
                          }
                     }
          }
        else
           {
             tab_f_plus_en_demi_ton =null;
             tab_f_moins_en_demi_ton=null;
           }

         // Fallback when nothing set a proper range, e.g. max still -1000 and min still 1000.
         if (max_frequence_en_demi_ton <= min_frequence_en_demi_ton)  {max_frequence_en_demi_ton=0.5f;min_frequence_en_demi_ton=-0.5f;}

         // Only when intervals exist is a PlotNotesCle constructed and given this panel.
         if (Intervals!=null)   new PlotNotesCle("Notes Detectees =f(t) en CLE DE SOL", 500, 500,this);

  }

  public void paintComponent(Graphics g)
          {

          int i_color=0;

          // Size is reread on every paint so the scales follow resizing.
          width=getSize().width-0;
          height=getSize().height-0;


           //echelles
           notes.init_echelles_partition(min_frequence_en_demi_ton_int,max_frequence_en_demi_ton_int,
                                    width,height,
                                    x0_partition_relative,y0_partition_relative,x1_partition_relative,y1_partition_relative,
                                    0.05f);

           // Time axis maps sample indices min_n0_reel..max_n1_reel onto the staff's pixel
           // columns; mouseClickedButton1 rebuilds this same scale to invert it.
           echelle_graphique echelle_x=new echelle_graphique(0.0f,1.0f,notes.echelle_x_partition.x0, notes.echelle_x_partition.x1,min_n0_reel,max_n1_reel);
           // Amplitude scale maps 0..max_amp_frequence into the strip between x0_module_relative
           // and x1_module_relative; draw_amp_frequences depends on it.
           echelle_x_module = new echelle_graphique(x0_module_relative, x1_module_relative, 1, width-1,0.0f,max_amp_frequence);

           g.setColor(Color.WHITE);
           // Clears the whole panel, then the staff rectangle.
           g.fillRect(0,0,width,height);

           g.setColor(Color.WHITE);
           g.fillRect(notes.echelle_x_partition.x0,notes.echelle_y_partition.x0,notes.echelle_x_partition.largeur,notes.echelle_y_partition.largeur);

          int x0,y0,x1,y1;



          //dessin de bandes pour les seuils de frequence

          if (sender.stocke_data_wav)
          {
          if (tab_f_moins_en_demi_ton != null)
          {
          for (int i=0;i < tab_f_moins_en_demi_ton.length;i++)
                     {
                                    // Colour alternates per memory: i=0 gives orange, i=1 yellow,
                                    // i=2 orange again.
                                    i_color=(i+1) & 1;
                                    switch (i_color) {
                                    case 0: g.setColor(Color.YELLOW); break;
                                    case 1: g.setColor(Color.ORANGE); break;
                                    }
                                    i_color++; if (i_color == 2) i_color=0;

                                    y0=notes.echelle_y_partition.getPixel(tab_f_moins_en_demi_ton[i]);
                                    y1=notes.echelle_y_partition.getPixel(tab_f_plus_en_demi_ton[i]);
                                    // Each band spans the whole time axis.
                                    x0=echelle_x.getPixel(min_n0_reel);
                                    x1=echelle_x.getPixel(max_n1_reel);
                                    // The band runs down from the plus edge y1 to the moins edge
                                    // y0. Slots left at 0.0f draw a one-pixel line.
                                    g.fillRect(x0,y1,x1-x0+1,y0-y1+1);
                      }

              }
           }

          //dessin de partition
          notes.draw_partition(g,min_frequence_en_demi_ton_int,max_frequence_en_demi_ton_int);
          // Helpers draw after the staff so highlights sit on top; both also toggle the click
          // gate.
          draw_touches_piano_actives(g);
          draw_amp_frequences(g);


           

          // Label gives times in seconds as a sample index divided by Contexte.F_ECH, plus the
          // start, end and length of the interval found under the click.
          if (n_reel_mouse > 0)
          {
           x0=echelle_x.x0;
           g.setColor(Color.RED);
           y0=notes.echelle_y_partition.min_pixel;
           String S="t="+String.valueOf(n_reel_mouse/Contexte.F_ECH);
           if (interval_a_afficher != null)
            {
             S=S+",deb="+String.valueOf(interval_a_afficher.n0/Contexte.F_ECH);
             S=S+",Fin="+String.valueOf(interval_a_afficher.n1/Contexte.F_ECH);
             S=S+",Duree="+String.valueOf((interval_a_afficher.n1-interval_a_afficher.n0)/Contexte.F_ECH);
            }

           g.drawString(S,x0,y0-10);
          }

          //DRAW
          if (frequ_en_demi_ton == null)
           {
           g.setColor(Color.RED);
           g.drawString("NO FREQUENCY TRACK TO DRAW",width/2,height/2);
           }
        else
          {

        // Only the first note of each interval is drawn, and only when its frequency lies strictly
        // between F_MINI and F_MAXI, as a 10-pixel-high orange bar with a magenta outline over the
        // interval's samples.
        if (Intervals!=null)
          {
            for (int i=0;i < Intervals.length;i++)
                             {
                             Interval it=Intervals[i];
                             if (it.notes!=null)
                              {
                              x0=echelle_x.getPixel(it.n0);
                              x1=echelle_x.getPixel(it.n1);
                              for (int in=0;in < it.notes.length && in < 1;in++)    //premiere note seulement
                                  {
                                    InfoNote nt=it.notes[in];
                                    if (nt.frequences > Contexte.F_MINI && nt.frequences <  Contexte.F_MAXI)
                                    {
                                    y0=notes.echelle_y_partition.getPixel((float)notes.frequence_note_from_do0_en_demi_ton(nt.frequences));
                                    y1=y0;
                                    g.setColor(Color.ORANGE);
                                    g.fillRect(x0,y0-5,x1-x0,10);
                                    g.setColor(Color.MAGENTA);
                                    g.drawRect(x0,y0-5,x1-x0,10);
                                    }
                                   }
                              }
                             }
          }

          //TRACKS
    for (int i=n0;i <= n1;i++)
         {
          // First pass: super tracks grouping a count other than one are drawn in red at their own
          // frequency over their own span, with 7-pixel ticks at both ends.
          InfoTrack info_ok= (InfoTrack) tab_infos_ok[i];
          if (info_ok.is_a_super_track  )
               {
                   if (info_ok.nb_tracks_in_super_track != 1) 
                   {
                       g.setColor(Color.RED);
                       y0=notes.echelle_y_partition.getPixel((float)notes.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle_super_track));
                       y1=y0;
                       x0=echelle_x.getPixel(info_ok.n0_reel_super_track);
                       x1=echelle_x.getPixel(info_ok.n1_reel_super_track);
                       g.drawLine(x0,y0,x1,y0);
                       //delimiteurs
                       g.drawLine(x0,y0-3,x0,y0+3);
                       g.drawLine(x1,y0-3,x1,y0+3);

                       // num_simultaneous_track marks the start: positive values add a small
                       // square, blue for even and red for odd; -1 adds a red cross, anything
                       // below -1 a black cross, and 0 nothing.
                       int k_sim=info_ok.num_simultaneous_track;
                       if (k_sim > 0)
                        {
                        switch (k_sim & 1) {
                        case 0: g.setColor(Color.BLUE); break;
                        case 1: g.setColor(Color.RED); break;
                        }
                        g.fillRect(x0-1,y0-3,4,7);
                        }

                        if (k_sim < -1)
                        {
                        g.setColor(Color.BLACK); g.drawLine(x0-2, y0-3, x0+2, y0+3);
                        g.setColor(Color.BLACK); g.drawLine(x0-2, y0+3, x0+2, y0-3);
                        }
                        else if (k_sim < 0)
                        {
                        g.setColor(Color.RED); g.drawLine(x0-2, y0-3, x0+2, y0+3);
                        g.setColor(Color.RED); g.drawLine(x0-2, y0+3, x0+2, y0-3);
                        }
               }

          }
   }
    // Second pass, drawn over the first: every track as a line at its own pitch from n0_reel to
    // n1_reel.
    for (int i=n0;i <= n1;i++)
          {
           InfoTrack info_ok= (InfoTrack) tab_infos_ok[i];

           if (! info_ok.is_a_super_track  )
               {
                          // Member tracks are coloured by super-track number modulo 4, so 5 gives
                          // blue and consecutive numbers differ; super tracks themselves are
                          // black.
                          i_color=info_ok.numero_super_track & 3;
                           switch (i_color) {
                               case 0: g.setColor(Color.CYAN); break;
                                case 1: g.setColor(Color.BLUE); break;
                                case 2: g.setColor(Color.GREEN); break;
                                case 3: g.setColor(Color.LIGHT_GRAY); break;
                                }
                }
               else { g.setColor(Color.BLACK); }  //couleur des supertracks


          y0=notes.echelle_y_partition.getPixel(frequ_en_demi_ton[i]);
          y1=y0;
          x0=echelle_x.getPixel(info_ok.n0_reel);
          x1=echelle_x.getPixel(info_ok.n1_reel);
          g.drawLine(x0,y0,x1,y1);

     }  //boucle sur frequ_en_demi_ton



     }  //sinon(if (frequ_en_demi_ton == null))

if (frequ_en_demi_ton == null)
       {
         if (tab_f_moins_en_demi_ton != null)
          {
          }
       }
      }
 //*****************CONTENU DU CADRE
 private void draw_touches_piano_actives(Graphics g)
{
  // Gate is set for the duration of the drawing; the caller's colour is restored at the end.
  ne_pas_utiliser_notes_a_afficher=true;
  Color old_color=g.getColor();
  String noms_notes="";

  if (notes_a_afficher != null)
  {
  // Contexte orders the clicked tracks before their names are joined, so the label follows that
  // order.
  Contexte.sort_tracks_by_increasing_better_f_reelle(notes_a_afficher);
  for (Iterator iterator = notes_a_afficher.iterator(); iterator.hasNext();)
         {
            Object O = iterator.next();
            boolean ok= (O != null) ;
            if (ok)
            {
            InfoTrack info_ok=(InfoTrack) O;
            // The super-track frequency, converted to semitones, both names the note and lights
            // its piano key.
            float f_reelle_en_demi_ton = (float)notes.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle_super_track);

            note_detaillee detail=notes.details_note(notes.frequence_note(f_reelle_en_demi_ton));

            // noms_notes is compared by identity with the empty literal; it stays that very
            // literal until a name is appended, so the test tells whether anything was added yet.
            if (noms_notes=="")
             { noms_notes="notes reperees = "+detail.nom_note_global; }
            else
             { noms_notes+=","+detail.nom_note_global; }
            notes.draw_touche_piano_active(g,f_reelle_en_demi_ton);
           }
     }
   }

  if (interval_a_afficher!=null)
    {
     if (interval_a_afficher.notes!=null)
       {
            // Only the interval's first note is shown; its name goes in front of any track names,
            // as in note retenue = X , notes reperees = Y.
            float f_reelle_en_demi_ton = (float)notes.frequence_note_from_do0_en_demi_ton(interval_a_afficher.notes[0].frequences);
            note_detaillee detail=notes.details_note(notes.frequence_note(f_reelle_en_demi_ton));

            if (noms_notes=="")
             { noms_notes="note retenue  = "+detail.nom_note_global; }
            else
             { noms_notes="note retenue = "+detail.nom_note_global+" , "+noms_notes; }
            notes.draw_touche_piano_active(g,f_reelle_en_demi_ton);
          }
   }

if (noms_notes!="")
 {
  g.setColor(Color.RED);
  // Label sits at the staff's left edge, one font height below its top.
  g.drawString(noms_notes,
               notes.echelle_x_partition.x0,
               notes.echelle_y_partition.x0+g.getFontMetrics().getHeight()
              );
 }

  g.setColor(old_color);
  ne_pas_utiliser_notes_a_afficher=false;
}
  private void draw_amp_frequences(Graphics g)
{

int x0=0;
int x1=0;
int y0=0;
int y1=0;


  // The gate is cleared only at the normal end, so the returns below leave left clicks ignored.
  ne_pas_utiliser_notes_a_afficher=true;
  if (notes==null) return;
  if (echelle_x_module== null) return ;
  if (Contexte==null) return;
  if (Contexte.tab_memoire_detect == null) return;

  Color old_color=g.getColor();

  g.setColor(Color.LIGHT_GRAY);
  // Grey background of the amplitude strip over the staff's full height.
  g.fillRect(echelle_x_module.x0,notes.echelle_y_partition.x0,echelle_x_module.largeur,notes.echelle_y_partition.largeur);

  MemoireClcDetect [] tab_mem=Contexte.tab_memoire_detect;
  g.setColor(Color.BLUE);
  x0=0; x1=0;
  y0=0;y1=0;
  // Blue polyline through memories 1 onward that are in the interval: x is the square root of
  // max_better_mod_square on the strip scale, y the pitch row of the central frequency, each point
  // joined to the previous one.
  for (int i=1;i < tab_mem.length;i++)
         {
          if (tab_mem[i]!=null)                                                      
          {                                                                          
          MemoireClcDetect mem=tab_mem[i];                                           
          if (mem.is_in_interval)                                                    
           {
           x0=x1;
           x1=echelle_x_module.getPixel(  (float) Math.sqrt( mem.max_better_mod_square));
           float f_reelle_en_demi_ton= (float)notes.frequence_note_from_do0_en_demi_ton(mem.info_detection.FCentraleReelle);
           y0=y1;
           y1=notes.echelle_y_partition.getPixel(f_reelle_en_demi_ton);
           }
          }
          // Runs for every index; a segment needs both rows positive, so the first in-interval
          // memory, whose predecessor row is still 0, starts the line without one.
          if (y0 > 0 && y1 > 0)      g.drawLine(x0,y0,x1,y1);
         }    //for

  g.setColor(Color.RED);
  x0=0; x1=0;
  y0=0;y1=0;
  for (int i=1;i < tab_mem.length;i++)
         {
          if (tab_mem[i]!=null)                                                      
          {                                                                          
          MemoireClcDetect mem=tab_mem[i];                                           
          if (mem.is_in_interval)                                                    
           {
           x0=x1;
           // Same polyline in red, shifted one pixel right.
           x1=1+echelle_x_module.getPixel(  (float) Math.sqrt( mem.max_better_mod_square ) );
           float f_reelle_en_demi_ton= (float)notes.frequence_note_from_do0_en_demi_ton(mem.info_detection.FCentraleReelle);
           y0=y1;
           y1=notes.echelle_y_partition.getPixel(f_reelle_en_demi_ton);
           }
          }
          if (y0 > 0 && y1 > 0)      g.drawLine(x0,y0,x1,y1);
         }    //for

           if (notes_a_afficher != null)
          {
               // For each clicked super track two bars start at zero amplitude on its pitch row:
               // red to the square root of its max squared modulus, then blue, drawn over it, to
               // the square root of its mean.
               x0 = echelle_x_module.getPixel(0.0f);                                    
           for (Iterator iterator = notes_a_afficher.iterator(); iterator.hasNext();)
                  {
                     Object O = iterator.next();
                     boolean ok= (O != null) ;
                     if (ok)
                     {
                     InfoTrack info_ok=(InfoTrack) O;
                     if (info_ok.is_a_super_track)
                      {
                      float f_reelle_en_demi_ton = (float)notes.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle_super_track);
                      y0=notes.echelle_y_partition.getPixel(f_reelle_en_demi_ton);
                      g.setColor(Color.RED);
                      x1=echelle_x_module.getPixel(  (float) Math.sqrt( info_ok.max_mod_square_super_track ) );
                      g.drawLine(x0,y0,x1,y0);
                      g.setColor(Color.BLUE);
                      x1=echelle_x_module.getPixel(  (float)Math.sqrt( info_ok.mean_mod_square_super_track ) );
                      g.drawLine(x0,y0,x1,y0);
                      }
                 }
            }
      }

  // Restores the caller's colour and reopens the click gate.
  g.setColor(old_color);
  ne_pas_utiliser_notes_a_afficher=false;
}
}
