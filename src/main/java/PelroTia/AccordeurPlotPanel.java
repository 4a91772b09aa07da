/*
 * Turns a live sound-capture line into a pitch display. A background thread reads fixed-size byte
 * buffers, converts them to samples and runs the ContexteFlts processing on them, while
 * paintComponent drains the tracks that this processing leaves in Contexte.infos_tracks and draws
 * them. The type_dictee field selects one of two modes on the same path: a tuner that plots recent
 * tracks on a staff with a deviation gauge, or a sung-interval dictation that scores the latest
 * detected interval against the notes to sing. Nothing runs until restart, which stops any running
 * thread, copies settings from the AnalyseDeSon owner, sizes the history, computes the frequency
 * span, opens the line and starts the thread. The thread and paint share the panel's monitor, and
 * clearing Contexte.running ends the thread, which then closes the line and sets thread_termine.
 */
package PelroTia;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JPanel;

/**
 * The panel is its own Runnable for the acquisition thread and its own MouseListener. Only left
 * clicks lead to any action; the other mouse callbacks are empty.
 */
public class AccordeurPlotPanel extends JPanel 
                                implements Runnable,
                                           MouseListener 
{
   public void mousePressed(final MouseEvent e) {}
   public void mouseReleased(final MouseEvent e) {}
   public void mouseEntered(final MouseEvent e) {}
   public void mouseExited(final MouseEvent e) {}
   
   /**
    * On a left click, prints each note of the current dictation to standard output: attempt count,
    * reference semitone, sung semitone (reference plus deviation), and the heard and ok flags.
    * Does nothing before a dictation exists.
    */
   public void mouseClicked(final MouseEvent e)
   {
     // affiche l'etat des notes de la dictee en cours
     if (e.getButton() == MouseEvent.BUTTON1)
     {
       if (notes_a_chanter == null) return;
              
       NoteDictee nt;
       
       for (int i=0; i < notes_a_chanter.length; i++)
       {
          nt = notes_a_chanter[i];
          System.out.println("note[" + String.valueOf(i)+"]" +
          	                 ", nbess=" + String.valueOf(nt.nb_essais) +
          	                 ", ref =" + String.valueOf(nt.note_en_demi_ton) +
          	                 ", realisee =" + String.valueOf(nt.note_en_demi_ton 
          	                 	+ nt.ecart_en_demi_ton) + 
          	                 ", entendue=" + String.valueOf(nt.note_is_entendue) + 
          	                 ", ok =" + String.valueOf(nt.note_is_ok));
       }    
     }
   }

	//params 
  double DUREE_AFFICHAGE = 3.0;  

	
	// préférences... paramètres....
	
	min_max_int[] n0_n1;
	/**
	 * Ring of NB_LISTE_A_AFFICHER slots, one per paint. Each slot holds the index range [min_data,
	 * max_data] in local_infos_tracks of the tracks added during that paint; a slot whose max_data
	 * is below its min_data is empty.
	 */
	min_max_int[] debut_fin_liste;
	ContexteFlts Contexte;
	Object [] tab_infos_tracks;
	/**
	 * Kept tracks, oldest first, covering the batches still held in the ring;
	 * met_a_jour_debut_fin_liste trims it from the front.
	 */
	LinkedList local_infos_tracks;
  TargetDataLine line_acquisition;    
  AudioFormat format;  
  int buffer_size;
  /**
   * Samples per buffer, copied from Contexte.LGN_BUFFER by init_acquisition; buffer_size is the
   * same count in bytes.
   */
  int LGN_BUF;	
  byte [] buffer_byte;  
  /**
   * Holds the converted samples of the last read. init_acquisition registers it as the processing
   * source, so every read refills the same array in place.
   */
  short [] buffer_short;
  int frame_size;
  boolean is_big_endian;
  AnalyseDeSon sender;
	
   int nb_plot;    
   long refresh_time_ms;   
   NotesEtFrequences notes; 
   /**
    * Scale used for drawing. It is the same object as notes in tuner mode, and a wider one built
    * by init_info_ok_detection in dictation mode.
    */
   NotesEtFrequences notes_pour_aff;
      
  echelle_graphique echelle_x_module = null;
  echelle_graphique echelle_x_n0_n1  = null;      

  /**
   * Horizontal fractions of the panel width: staff from 0 to 0.3, module plot from 0.31 to 0.5,
   * deviation gauge from 0.51 to 0.99; the staff spans 0.05 to 0.95 vertically.
   */
  float x0_partition_relative = 0;
  float x1_partition_relative = 0.3f;

  float y0_partition_relative = 0.05f;
  float y1_partition_relative = 0.95f;

  float x0_module_relative = 0.31f;
  float x1_module_relative = 0.5f;

  float x0_decal_relative = 0.51f;
  float x1_decal_relative = 0.99f;

  boolean TRACE_MODULE = true;

// decalage en demi_tons
  float decal_min_demi_ton = -0.5f;
  /**
   * The gauge spans half a semitone each way, so a deviation of 0 falls at its centre pixel.
   */
  float decal_max_demi_ton = 0.5f;
  
  /**
   * Semitone span of the in-interval detector bands. init_info_ok_detection widens it from the
   * sentinels -1000 and 1000.
   */
  private float max_frequence_en_demi_ton, max_frequence_a_garder_en_demi_ton;
  private float min_frequence_en_demi_ton;
  
  /**
   * Integer semitone bounds of that span. They index tab_MAX_LOG_MOD and bound the staff drawing
   * and the module envelope.
   */
  int i_min_log_frequence;
  int i_max_log_frequence;
   
  float max_module = 0.5f;

  float last_f_reelle = 0;
  int   last_y0 = 0;
  float last_f_reelle_en_demi_ton = 0;
  float last_decal_f_reelle_en_demi_ton = 0;
  float last_int_f_reelle_en_demi_ton = 0;
  InfoTrack last_info_ok = null;
  
  /**
   * Current phase, one of the five codes below. The acquisition thread writes it, and both paint
   * methods read it to choose which screen to show.
   */
  public int etat;
  
  final int ATTENTE_LANCEMENT     = 1,
            ATTENTE_FLT_PASSE_HAUT=2,
            MESURE_NOISE          =3,
            WORKING               =4,
            ERROR                 =5;
        
  /**
   * Number of buffers shown across the time axis, which is also the number of ring slots.
   */
  int NB_LISTE_A_AFFICHER;
    
  private int numero_liste_aff;
	/**
	 * Index bounds in local_infos_tracks of all kept tracks, plus the start of the newest batch.
	 * All three are recomputed and shifted by met_a_jour_debut_fin_liste.
	 */
	private int max_indice_liste_ok, dernier_debut_liste_ok;
	private int min_indice_liste_ok;
  private boolean     component_has_been_painted;
  private boolean is_signed;
  /**
   * Bytes per sample of one channel: frame size divided by channel count.
   */
  private int nb_bytes;
 
  // memoires pour cette classe
  private Interval[] Intervals=null;
  /**
   * The latest interval that still reaches into the newest buffer, or null.
   * old_interval_a_afficher keeps the last one that did, so its gauge stays on screen, in gray,
   * after the note stops.
   */
  private Interval interval_a_afficher=null;  
  private Interval old_interval_a_afficher=null; 
  
  /**
   * Sample positions at the left and right ends of the time axis, recomputed on each paint.
   */
  private int min_n_reel;
  private int max_n_reel;

  /**
   * Largest mean_mod_square seen, starting at 1. This class only ever raises it, so the module
   * axis never shrinks.
   */
  private float MAX_MOD_SQUARE =1;   
  private float LOG_MIN_MOD_SQUARE;
  private float LOG_MAX_MOD_SQUARE;  
  /**
   * For each semitone index, the largest square-root module seen since the last
   * init_info_ok_detection; it draws the gray envelope.
   */
  private float [] tab_MAX_LOG_MOD = null;
  
  /**
   * True while no acquisition thread is running. It is volatile so that the spin in stop_and_wait
   * sees the thread's final write.
   */
  public volatile boolean thread_termine = true;
  
  public InfoNote[]    notes_to_play = null;
  public NotesDictee   notes_dictee=null;
  public NoteDictee[]  notes_a_chanter=null;

  public int nb_notes_a_chanter = 3;
  
  /**
   * Offset in semitones from the singer's first note to its reference. It is set on each first
   * note and added to every later sung note, so the dictation can be sung in any key.
   */
  private float DECALAGE_EN_DEMI_TON = 0;   
    
  public final int DICTEE_MUSICALE =1,
                   ACCORDEUR=2;
  
  public int type_dictee = ACCORDEUR;
  
  
  /**
   * Sample position up to which new intervals are ignored: the end of the last scored note plus
   * the wait time.
   */
  public int N0_INTERVAL_FOR_DICTEE = 0;  
  public float TEMPS_ATTENTE_ENTRE_2_NOTES_FOR_DICTEE =0.3f;

  /**
   * Earliest wall-clock time, in ms, at which run_dictee_musicale may draw a new dictation.
   */
  private long t_new=0;

  /**
   * Attempts allowed on one dictation. The count used is notes_a_chanter[0].nb_essais, which
   * try_autre_essai never resets.
   */
  private int NB_ESSAIS_MAX = 3;
  
  public int NB_DICTEES = 0;
  
  public int NB_DICTEES_REUSSIES = 0;
  
  /**
   * Set when the current dictation should be replaced, either after it is completed correctly or
   * after it runs out of attempts.
   */
  private boolean NOUVELLE_DICTEE ;

// coeff ecrasement largeur piano
  public float COEFF_PIANO = 0.25f;
   
  public int TYPE_CLE = -1;

// recale les HMS_2 et HMS_3 
  public boolean RECALE_HMS = true;
  
  /**
   * Semitone positions of 2×DO_0 and 3×DO_0, and the thresholds 3 semitones below them.
   * met_a_jour_notes_jouees uses them to fold a deviation of about one harmonic back to the
   * fundamental.
   */
  private float HMS_3_EN_DEMI_TONS;
  private float HMS_2_EN_DEMI_TONS;  
  private float SEUIL_DECISION_HMS_3;
  private float SEUIL_DECISION_HMS_2;    
  /**
   * Rebuilds the note scales, the harmonic thresholds and the semitone span of the display from
   * the detectors in Contexte. It also resets the module envelope. It reads type_dictee and
   * TYPE_CLE, so restart sets the mode first.
   */
  public void init_info_ok_detection(ContexteFlts Contexte)
  {          
     max_frequence_en_demi_ton = - 1000; // très petit
     min_frequence_en_demi_ton =   1000; // très grand
     
     max_module = 1;
     notes = new NotesEtFrequences(Contexte.F_MINI, Contexte.F_MAXI, Contexte.F_LA);
     notes_pour_aff = notes;

     // Converts twice and three times DO_0 through the same semitone mapping as sung notes, so
     // these offsets line up with the deviations they correct.
     HMS_2_EN_DEMI_TONS = (float) notes.frequence_note_from_do0_en_demi_ton(2*notes.DO_0);
     HMS_3_EN_DEMI_TONS = (float) notes.frequence_note_from_do0_en_demi_ton(3*notes.DO_0);
     SEUIL_DECISION_HMS_2 = HMS_2_EN_DEMI_TONS - 3f;
     SEUIL_DECISION_HMS_3 = HMS_3_EN_DEMI_TONS - 3f;
          
     // A value of -1 means no clef was chosen yet, so the treble clef is used.
     if (TYPE_CLE == -1) TYPE_CLE = ctes_notes.CLE_DE_SOL;

     if (type_dictee == DICTEE_MUSICALE)
     {           
       // For dictation, the display runs from the clef's lowest note minus 14 to its highest plus
       // 14, each shifted by 24 before notes_pour_aff converts it to Hz. A new NotesEtFrequences
       // built on those bounds replaces the shared one.
       double d = (notes_pour_aff.note_en_demi_ton_cle_min_from_DO0()-14) + 24.0;
       double fmin = notes_pour_aff.frequence_note(d);   
       
       d = (notes_pour_aff.note_en_demi_ton_cle_max_from_DO0()+14) + 24.0;
       double fmax = notes_pour_aff.frequence_note(d); 
       
       notes_pour_aff = new NotesEtFrequences(fmin, fmax, Contexte.F_LA); 
     }     

     // In tuner mode notes_pour_aff is the same object as notes, so this also sets notes.TYPE_CLE.
     notes_pour_aff.TYPE_CLE = TYPE_CLE;         
                 

     
     float f_reelle, f_reelle_en_demi_ton ;
     MemoireClcDetect mem;
     
     
     MemoireClcDetect[] tab = Contexte.tab_memoire_detect;

     if (tab != null)
     {
// tjs boucle sur tous les détecteurs
        for (int i=1; i < tab.length; i++)  //note le 0 tjs inutilisé
        {
           mem = tab[i];
           // Only detectors inside an interval count. Both edges of each band, the centre plus
           // each threshold times the frequency-per-width ratio, are converted to semitones and
           // folded into the min and max.
           if (mem.is_in_interval)
           {
// calcul des min et max
// extremités de la borne
              f_reelle = mem.seuil_plus_w_inst*mem.freq_reelle_sur_w_inst
                          + mem.info_detection.FCentraleReelle;

              f_reelle_en_demi_ton = (float) notes.frequence_note_from_do0_en_demi_ton(f_reelle);
              max_frequence_en_demi_ton = Math.max(f_reelle_en_demi_ton,
                                                   max_frequence_en_demi_ton);
              min_frequence_en_demi_ton = Math.min(f_reelle_en_demi_ton,
                                                   min_frequence_en_demi_ton);
 // seuil moins
              f_reelle = mem.seuil_moins_w_inst*mem.freq_reelle_sur_w_inst
                                 + mem.info_detection.FCentraleReelle;

 
              f_reelle_en_demi_ton = (float) notes.frequence_note_from_do0_en_demi_ton(f_reelle);
              max_frequence_en_demi_ton = Math.max(f_reelle_en_demi_ton,
                                                   max_frequence_en_demi_ton);
              min_frequence_en_demi_ton = Math.min(f_reelle_en_demi_ton,
                                                   min_frequence_en_demi_ton);
           } // fin de if (mem.is_in_interval)
        } // fin de for (int i=1; i<tab.length; i++)
     } // fin de if (tab != null)


     // The upper frequency limit kept by the analysis, converted to semitones with one semitone of
     // headroom.
     f_reelle = Contexte.F_MAXI_A_GARDER;

              f_reelle_en_demi_ton = (float) notes.frequence_note_from_do0_en_demi_ton(f_reelle);
              max_frequence_a_garder_en_demi_ton = f_reelle_en_demi_ton + 1;
     
     // If no detector contributed, max is still -1000 and min 1000. The span then falls back to
     // ±0.25, which the floor and ceil below turn into -1..1, giving i_min 0 and i_max 1.
     if (max_frequence_en_demi_ton <= min_frequence_en_demi_ton)
     {
        max_frequence_en_demi_ton = 0.25f;
        min_frequence_en_demi_ton = - 0.25f;     
     }

     // Rounding outward to whole semitones: for example, min -3.4 becomes -4 and then i_min 0,
     // while max 27.2 becomes 28 and i_max 28.
     min_frequence_en_demi_ton = (float) Math.floor(min_frequence_en_demi_ton);
     max_frequence_en_demi_ton = (float)  Math.ceil(max_frequence_en_demi_ton);

     i_min_log_frequence = Math.max(0, Math.round(min_frequence_en_demi_ton)); 
     i_max_log_frequence = Math.round(max_frequence_en_demi_ton);

     if (TRACE_MODULE)
     {
// init du tableau au min de log       
       LOG_MIN_MOD_SQUARE = (float) Math.sqrt(1E-2);
       
       // Indexed directly by semitone number, sized so index i_max_log_frequence exists;
       // i_min_log_frequence is kept at 0 or more for it.
       tab_MAX_LOG_MOD = new float[i_max_log_frequence + 1]; 
       // Only the shown range is reset. The paint loops read tab_MAX_LOG_MOD only between these
       // two bounds.
       for (int i=i_min_log_frequence; i <= i_max_log_frequence; i++)
          tab_MAX_LOG_MOD[i] = LOG_MIN_MOD_SQUARE; 
     }
        
     
   }
  	

	   
	 /**
	  * Sizes the history ring so that it covers DUREE_AFFICHAGE seconds of buffers. For example, 3
	  * s with 1024-sample buffers at 44100 Hz gives 3/0.02322 = 129.2, rounded up to 130 slots.
	  * The slots start empty.
	  */
	 public void init_liste_aff()
	 {
		 NB_LISTE_A_AFFICHER = (int)Math.ceil(DUREE_AFFICHAGE/(Contexte.LGN_BUFFER/Contexte.F_ECH));

     // au moins une liste
     if (NB_LISTE_A_AFFICHER < 1) NB_LISTE_A_AFFICHER = 1;

		   debut_fin_liste = new min_max_int[NB_LISTE_A_AFFICHER];	
		   // A restart in the other mode may give fewer slots, so the ring starts again at its first.
		   numero_liste_aff = 0;

		   for (int i=0; i < debut_fin_liste.length; i++)
		   { 
		   	 debut_fin_liste[i] = new min_max_int();
		   	 // max_data 0 below min_data 1 marks the slot as empty, so the bounds scan in
		   	 // met_a_jour_debut_fin_liste skips it.
		   	 debut_fin_liste[i].max_data = 0;
		   	 debut_fin_liste[i].min_data = 1;
		   }
	 }
  
// force l'etat "non running" puis attend que le thread
// d'acquisition signale sa fin par thread_termine

  public void stop_and_wait()
  {
     // thread_termine stays true until a thread's run method starts, so with no thread this
     // returns at once. Otherwise, clearing running ends the thread's loop, which closes the line
     // and sets thread_termine; this method blocks the caller in a spin until then.
     if (!thread_termine)
     {          
        if (Contexte.running) Contexte.running = false;

        while (!thread_termine){Thread.onSpinWait();};        
     }
  }
  
  /**
   * Switches to the given mode and starts a fresh session. The order matters: the thread is
   * stopped before shared state is rebuilt, and the line is opened before the new thread starts.
   */
  public void restart(int type_application)
  {    
     stop_and_wait();
       
     this.type_dictee = type_application;
     
     // Copies the detection settings from the AnalyseDeSon owner into the shared context, so that
     // changes made there apply from this session on.
     Contexte.SEUIL_TEMPS_INTERFERENCES_S = sender.SEUIL_TEMPS_INTERFERENCES_S;
     Contexte.SEUIL_MOD2_RELATIVE_FOR_NOTES = sender.SEUIL_MOD2_RELATIVE_FOR_NOTES;
     Contexte.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS = sender.SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS;
     Contexte.F_MAXI_A_GARDER = sender.F_MAXI_A_GARDER; 

    
      Contexte.NB_TRACK_VALID_NOTE  = sender.NB_TRACK_VALID_NOTE ;  
           
     // The track history starts empty on each restart; old tracks and their ring indices are
     // dropped together.
     local_infos_tracks = new LinkedList();  
     
		 // Twice TEMPS_MAXI_NB_OK in ms, with a floor of 500. For example, 0.1 s gives 200 ms,
		 // which is raised to 500.
		 refresh_time_ms = Math.round(2.0*Contexte.TEMPS_MAXI_NB_OK*1000.0);

		 if (refresh_time_ms < 500)
		   refresh_time_ms = 500;
		   
		   // The tuner shows 3 s. The dictation mode shows 2.1 times the shortest valid interval,
		   // for example 2.1 × 0.5 s = 1.05 s.
		   if (type_dictee == ACCORDEUR) DUREE_AFFICHAGE=3;
         if (type_dictee == DICTEE_MUSICALE) DUREE_AFFICHAGE=2.1f*sender.SEUIL_DUREE_MIN_INTERVAL_S;
		   // init_liste_aff reads Contexte.F_ECH, which init_acquisition below sets from the
		   // format, so it uses the value Contexte held before this call.
		   init_liste_aff(); 		         
		   init_info_ok_detection(Contexte);
		   nb_plot = 0; 
        
       // The dictation generator is built once: ascending only, with major and minor seconds.
       // Later restarts keep it and any intervals added to it.
       if (notes_dictee == null)
       {
         notes_dictee = new NotesDictee();
		     notes_dictee.descendant = false;
		     notes_dictee.ascendant  = true;
						
           notes_dictee.add_intervalle(notes_dictee.seconde_majeure);
						
           notes_dictee.add_intervalle(notes_dictee.seconde_mineure);					
       }  
		 
		 // init_acquisition must come first because it computes buffer_size, which
		 // start_acquisition passes to open.
		 init_acquisition();
		 start_acquisition();
		 // No thread on a line that did not open: it would read nothing forever.
		 if (line_acquisition.isOpen()) start(); 
   }
   
   public AccordeurPlotPanel(AnalyseDeSon sender_,
   	                         ContexteFlts Contexte_,
                             TargetDataLine line_acquisition_,
                             AudioFormat format_,
 	                           int w, int h)
   {
       
       sender = sender_;
       Contexte = Contexte_;
       format = format_;
       line_acquisition = line_acquisition_;
       
       // Registers the panel as its own mouse listener. Nothing else is set up until restart.
       addMouseListener(this);
   }	
	
	/**
	 * Appends one paint's batch of tracks to the history and records its index range in the
	 * current ring slot. It then advances the ring and trims every track older than the oldest
	 * batch still held. Example with 3 slots holding [0,4], [5,6] and [7,9]: a batch of 2
	 * overwrites slot 0 with [10,11]; the lowest kept start is 5, so 5 tracks are removed and the
	 * slots become [5,6], [0,1] and [2,4].
	 */
	public  void met_a_jour_debut_fin_liste(Object[] tab_infos_ok)
	{
		 min_max_int df = debut_fin_liste[numero_liste_aff];
		 // The batch starts at the current list size, so its indices are valid before any trim.
		 df.min_data = local_infos_tracks.size();
		  
		 int k = 0; 		 
		 
		 InfoTrack info_ok;
		 
		 for (int i=0; i < tab_infos_ok.length;i++)
		 if (tab_infos_ok[i] != null)
		 {			  
		   info_ok = ((InfoTrack)(tab_infos_ok[i]));           
       // The module axis follows the strongest track seen, whether or not it is later drawn.
       if (TRACE_MODULE) MAX_MOD_SQUARE = Math.max(info_ok.mean_mod_square, MAX_MOD_SQUARE);
		   
		   local_infos_tracks.add(tab_infos_ok[i]);
		   k++;
		 }			   
	
	   // With no non-null entries, max_data becomes min_data - 1, so the slot is empty. Its old
	   // batch is still dropped by the trim below.
	   df.max_data = local_infos_tracks.size()-1;
	   
	   dernier_debut_liste_ok = df.min_data;
	 		 
		 // The next paint overwrites the oldest slot. The history therefore holds at most
		 // NB_LISTE_A_AFFICHER batches.
		 numero_liste_aff++;
		 if (numero_liste_aff >= NB_LISTE_A_AFFICHER) numero_liste_aff = 0;
		 
		 // Sentinels: min starts above any valid index and max below 0, so a scan over only empty
		 // slots leaves min > max.
		 max_indice_liste_ok = -1;
		 min_indice_liste_ok = local_infos_tracks.size() + 1;
		 
		 for (int i=0; i < debut_fin_liste.length; i++)
		 {
		 	   df = debut_fin_liste[i];
		 	   
		 	   if (df.max_data >= df.min_data)
		 	   {
		 	   	   min_indice_liste_ok = min_indice_liste_ok < df.min_data ? min_indice_liste_ok : df.min_data;
		 	   	   max_indice_liste_ok = max_indice_liste_ok > df.max_data ? max_indice_liste_ok : df.max_data;
		 	   }
		 }
		  
		 // The oldest kept track is already at the front, so there is nothing to remove.
		 if (min_indice_liste_ok <= 0)   return; 
		 
		 int a_eliminer;
		 
		 // Every slot is empty, so nothing can be located and the list is left as it is.
		 if (min_indice_liste_ok > max_indice_liste_ok)	return;
		 
		 // Removes everything before the oldest kept batch. The indices below are then shifted
		 // down by the same count so that they still point at the same tracks.
		 a_eliminer = min_indice_liste_ok;
		 for (int i=0; i < a_eliminer; i++)		  
		   local_infos_tracks.removeFirst();		    
		   
				
     // Only non-empty slots are shifted; empty slots keep their max < min and stay empty.
     for (int i=0; i < debut_fin_liste.length; i++)
		 {
		 	   df = debut_fin_liste[i];
		 	   
		 	   if (df.max_data >= df.min_data)
		 	   {
		 	   	   df.max_data -= a_eliminer;
		 	   	   df.min_data -= a_eliminer;
		 	   }
		 }				   
				   
				   
		 min_indice_liste_ok -= a_eliminer;
		 max_indice_liste_ok -= a_eliminer;
		 dernier_debut_liste_ok -= a_eliminer;
		 
	  } 
				
	
	/**
	 * Calcule les images à afficher et les affiche en un appel de la méthode repaint() 
	 * The acquisition thread adds tracks under the same lock, so none come in during a paint.
	 */

	public synchronized void paintComponent(Graphics g) 
	{
     // Chooses the painter by mode; any other type_dictee value paints nothing.
     if (type_dictee == DICTEE_MUSICALE) paintDicteeIntervalle(g);

     if (type_dictee == ACCORDEUR) paintAccordeur(g);
  }	
	
	/**
	 * Tuner view. It drains the new tracks, rebuilds the history, super tracks and intervals, and
	 * then draws, left to right: the staff with the tracks as blue lines and super tracks in red;
	 * the module plot with its envelope; and a deviation gauge for the latest interval's note.
	 */
	public void paintAccordeur(Graphics g) 
	{


 	   int w = getWidth();
     int h = getHeight(); 
     
     // Status screens take priority in this order: error, no context, not running, then the two
     // calibration phases.
     if (etat == ERROR)
     {
        g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	             
        g.setColor(java.awt.Color.RED);
	      g.drawString("ERREUR, DEFINISSEZ LA DICTEE A CHANTER",20, h/2);        
        
        return;
     }     
     
     if (Contexte == null)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("PAS DE CONTEXTE DEFINI",20, h/2);        
        
        return;
     }

     if (!Contexte.running)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("CHOISISSEZ UNE APPLICATION",20, h/2);                
	      return;
     }  
     
     if (etat == ATTENTE_FLT_PASSE_HAUT)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("ATTENTE FIN REGIME TRANSITOIRE FILTRE PASSE_HAUT", 20, h/2);        
        g.drawString("SILENCE SVP!.. L'EVALUATION DES NIVEAUX DE BRUIT VA COMMENCER ",
                      20, h/2+2*g.getFontMetrics().getHeight());                      
        return;
     }
     
         if (etat == MESURE_NOISE)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("SILENCE SVP!.. EVALUATION DES NIVEAUX DE BRUIT EN COURS ", 20, h/2);        
        return;
     }          

     g.setColor(java.awt.Color.LIGHT_GRAY);
     g.fillRect(0,0,w,h);       

     int font_height = g.getFontMetrics().getHeight();     
     float decal_f_reelle_en_demi_ton = 0, int_f_reelle_en_demi_ton = 0;

    
     // Maps -0.5..0.5 semitone onto the gauge area of the panel.
     echelle_graphique echelle_decal_x = new echelle_graphique(
                                             x0_decal_relative, x1_decal_relative , 
                                             1, w - 1, 
                                             decal_min_demi_ton, decal_max_demi_ton);
                                             
     int x_central_2 = echelle_decal_x.getPixel(0f);

	   float f_reelle_en_demi_ton ;
     float log_module;
	   InfoTrack info_ok = null, best_info_ok = null;
	          
      // extraction des tracks pour disponibiliser le buffer     

	     tab_infos_tracks =  Contexte.infos_tracks.toArray();
	     Contexte.infos_tracks.clear();
  		 met_a_jour_debut_fin_liste(tab_infos_tracks);	
       // Super tracks and intervals are recomputed over the whole kept history, not just the new
       // batch.
       Contexte.compute_super_tracks(local_infos_tracks);
       Intervals = Contexte.get_intervals_from_infos_tracks(local_infos_tracks,
                                        sender.SEUIL_DUREE_MIN_INTERVAL_S,                              
                                        sender.SEUIL_DISPARITION_NOTE_PREC_S,
                                        sender.SEUIL_APPARITION_HMS_S,
                                        sender.NB_PISTES_MIN_INTERVAL,
                                        sender.NB_TRACK_ENERGY);

       // Only the last interval is a candidate for the gauge.
       if (Intervals != null) interval_a_afficher = Intervals[Intervals.length -1];
       else interval_a_afficher = null;

	      // The staff scale is rebuilt each paint from the current panel size, so resizing takes
	      // effect at once.
	      notes_pour_aff.init_echelles_partition(notes_pour_aff.NOTE_MINI_FROM_DO_0_EN_COURS, 
	      	                                     notes_pour_aff.NOTE_MAXI_FROM_DO_0_EN_COURS,        
                                               w,h,
                                               x0_partition_relative,
                                               y0_partition_relative,
                                               x1_partition_relative,
                                               y1_partition_relative,
                                               COEFF_PIANO);  

       if (TRACE_MODULE) 
       {
         // The module axis runs from 0.1 to the square root of the largest mean_mod_square seen.
         LOG_MAX_MOD_SQUARE = (float) Math.sqrt(MAX_MOD_SQUARE);
         
         echelle_x_module = new echelle_graphique(
                                             x0_module_relative, x1_module_relative, 
                                             1, w - 1, 
                                             LOG_MIN_MOD_SQUARE, LOG_MAX_MOD_SQUARE);
       }                                           
// echelle de temps...
// on prends des variables pour la synchro
       int min_dernier_n_reel = (Contexte.nb_trames-1)* Contexte.LGN_BUFFER;
   
       // Sample positions of the last NB_LISTE_A_AFFICHER buffers. For example, with nb_trames
       // 200, 1024 samples per buffer and 130 slots, the axis runs from 71680 to 204800.
       min_n_reel = (Contexte.nb_trames - NB_LISTE_A_AFFICHER)* Contexte.LGN_BUFFER;       
       max_n_reel = Contexte.nb_trames * Contexte.LGN_BUFFER;
       // Start of the newest buffer; an interval counts as current only if it ends after this.
       int seuil_n_reel = max_n_reel - Contexte.LGN_BUFFER;
       
       // Time axis over the same horizontal extent as the staff; each track's n0_reel and n1_reel
       // map onto it.
       echelle_x_n0_n1  = new echelle_graphique(
                                        notes_pour_aff.x0_partition_relative,
                                        notes_pour_aff.x1_partition_relative, 
                                             1, w - 1, 
                                             min_n_reel, max_n_reel);// des int en entree
                                             
       g.setColor(java.awt.Color.WHITE);
       // affichage portée
       g.fillRect(notes_pour_aff.echelle_x_partition.x0,
                  notes_pour_aff.echelle_y_partition.x0,
                  notes_pour_aff.echelle_x_partition.largeur,
                  notes_pour_aff.echelle_y_partition.largeur);
                  
       // The yellow band fills the staff from the row of F_MAXI_A_GARDER to the staff's x1 edge.
       int y_a_garder = notes_pour_aff.echelle_y_partition.getPixel(
                                           (float) notes_pour_aff.frequence_note_from_do0_en_demi_ton(sender.F_MAXI_A_GARDER));

       g.setColor(java.awt.Color.YELLOW);                                    
       g.fillRect(notes_pour_aff.echelle_x_partition.x0,
                          y_a_garder,                                        
                  notes_pour_aff.echelle_x_partition.largeur,
                  notes_pour_aff.echelle_y_partition.x1 - y_a_garder); 
                  
       g.setColor(java.awt.Color.WHITE);  
                                  
       
       if (TRACE_MODULE)
       g.fillRect(echelle_x_module.x0,
                  notes_pour_aff.echelle_y_partition.x0,
                  echelle_x_module.largeur,
                  notes_pour_aff.echelle_y_partition.largeur);
       
       g.setColor(java.awt.Color.CYAN);
       // Square root of the mean squared module, rounded, shown top left.
       g.drawString(" Ecart type signal =" +
                    String.valueOf(Math.round(Math.sqrt(Contexte.mod_square_moy))),1,1+font_height);                                          
       
       notes_pour_aff.draw_partition(g,i_min_log_frequence, i_max_log_frequence);       
       
       g.setColor(java.awt.Color.LIGHT_GRAY);
       
       f_reelle_en_demi_ton  = i_min_log_frequence;              
       int x0,x1,y0,y1;
       
       y0 = notes_pour_aff.echelle_y_partition.x0;
       y1 = notes_pour_aff.echelle_y_partition.x1;
       
       g.fillRect(echelle_decal_x.x0, 
                  y0,                               
                  echelle_decal_x.largeur,
                  (y1 - y0));  
 
       
       Iterator it;
       Object O;
       
       int i;
       
       // on utilise les debut fin
       g.setColor(java.awt.Color.BLUE);           
        // Walks only the kept index range, starting the iterator there rather than at the head.
        if (min_indice_liste_ok <= max_indice_liste_ok)
        {
         it = local_infos_tracks.listIterator(min_indice_liste_ok); 	           	
	   
	       i = min_indice_liste_ok;
		   
		     while (it.hasNext() && (i <= max_indice_liste_ok))
		     {	   
		       O=it.next();
		       
		       if (O != null)
		       {
			        info_ok = ((InfoTrack)(O));
		       
// affichage lignes bleus		       	
		          f_reelle_en_demi_ton = (float) notes_pour_aff.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle);
		       
		          // Each track is drawn as a horizontal segment from its start to its end sample,
		          // at its pitch.
		          x0 = (echelle_x_n0_n1.getPixel(info_ok.n0_reel));
		          x1 = (echelle_x_n0_n1.getPixel(info_ok.n1_reel));
		       
		          y0 = (notes_pour_aff.echelle_y_partition.getPixel(f_reelle_en_demi_ton));		       	
		          y1 = y0;
		       
		       
		          g.setColor(java.awt.Color.BLUE);  
		          g.drawLine(x0, y0, x1, y1);
		       
		          // IEEEremainder splits a pitch into its nearest whole semitone and a signed
		          // remainder in [-0.5, 0.5]. For example, 60.3 gives 0.3 and 60, while 60.7 gives
		          // -0.3 and 61.
		          decal_f_reelle_en_demi_ton = (float) Math.IEEEremainder(f_reelle_en_demi_ton,1);
		          int_f_reelle_en_demi_ton = f_reelle_en_demi_ton - decal_f_reelle_en_demi_ton;
		       
		          if (TRACE_MODULE)
		          {
		          // Only tracks ending within the newest buffer feed the module plot and the
		          // envelope.
		          if (info_ok.n1_reel >= min_dernier_n_reel)
		          {
		            log_module = (float) Math.sqrt(info_ok.mean_mod_square);
		          
		            int i_frq_demi_ton = Math.round(int_f_reelle_en_demi_ton);
		          
		            if ((i_frq_demi_ton >= i_min_log_frequence) &&
		                (i_frq_demi_ton <= i_max_log_frequence))
		            {
		            
		               // The envelope keeps, per whole semitone, the largest module ever seen; it
		               // is reset only by init_info_ok_detection.
		               tab_MAX_LOG_MOD[i_frq_demi_ton] = Math.max(tab_MAX_LOG_MOD[i_frq_demi_ton],
		                                                          log_module); 
		            }
		          
		            // l'origine est le core (y0)
		            x0 = (echelle_x_module.getPixel(log_module));
		            // The module line runs from the track's module value back to the axis floor,
		            // on the track's row.
		            x1 = (echelle_x_module.min_pixel);
		          
		            g.drawLine(x0, y0, x1, y1);
		          }   
		        }      
// regarde si c'est le dernier super track          
            if (info_ok.is_a_super_track)
            {
		          // Super tracks made from a single track are not drawn in red.
		          if (info_ok.nb_tracks_in_super_track > 1)
		          {
		              g.setColor(java.awt.Color.RED);  
		              
		              x0 = (echelle_x_n0_n1.getPixel(info_ok.n0_reel_super_track));
		              x1 = (echelle_x_n0_n1.getPixel(info_ok.n1_reel_super_track));
		             
	                 f_reelle_en_demi_ton = (float) notes_pour_aff.frequence_note_from_do0_en_demi_ton(info_ok.f_reelle_super_track);
	                 
	                  y0 = (notes_pour_aff.echelle_y_partition.getPixel(f_reelle_en_demi_ton));		       	
		              y1 = y0;
		          
		              g.drawLine(x0, y0, x1, y1);
		              
		              // Among super tracks in the newest batch, the one with the lowest frequency
		              // is kept in best_info_ok.
		              if (i >= dernier_debut_liste_ok)
		              {
// conserve le super track de plus basse frequence
		                if (best_info_ok == null)
		                {
		                   best_info_ok = info_ok;
 		                }
		                else if (info_ok.f_reelle_super_track < best_info_ok.f_reelle_super_track)
		                     best_info_ok = info_ok;		                   	                  	                     
                  }
              }                      	   
            }                      
   		    }	// fin de O != null
			      i++;
   		  }    
   		}
   // trace en plus le max 
      if (TRACE_MODULE)
      {   		
   		    // Draws the envelope as a polyline through consecutive semitones, from i_min to i_max.
   		    x1 = (echelle_x_module.getPixel(tab_MAX_LOG_MOD[i_min_log_frequence]));
		      y1 = (notes_pour_aff.echelle_y_partition.getPixel(i_min_log_frequence));		       	
   		    g.setColor(java.awt.Color.LIGHT_GRAY);   
   		    for (i = i_min_log_frequence+1; i<=i_max_log_frequence; i++)
   		    {
   		       x0 = x1;
   		       y0 = y1;
   		       
   		       x1 = (echelle_x_module.getPixel(tab_MAX_LOG_MOD[i]));
		         y1 = (notes_pour_aff.echelle_y_partition.getPixel(i));		       	
                
              g.drawLine(x0, y0, x1, y1);                 
          } 
      } 
   	// sauvegarde du best_info_ok si besoin
   	if (best_info_ok != null)
   	{
   	  last_info_ok = best_info_ok; 
   	}
   	last_info_ok = null; 
   	
   	// maintenant on affiche l'intervalle ayant N1 sup à seuil_n_reel
   	
   	
   	   boolean ok =	interval_a_afficher != null;         	
         	
     	    // The interval counts as current only if it exists, has notes and ends within the
     	    // newest buffer.
     	    if (ok)
     	    {
       	    ok = interval_a_afficher.notes != null;
  	      }
	        
	  	    if (ok)
	  	    {
   	        ok =  interval_a_afficher.n1 > seuil_n_reel;	   	
   	      }
   	      
   	    // A non-current interval clears interval_a_afficher but leaves old_interval_a_afficher,
   	    // which draws the gauge in gray.
   	    if (ok) old_interval_a_afficher = interval_a_afficher;
        else interval_a_afficher = null;
   	    
   	    if (old_interval_a_afficher != null)
   	    {
   	       last_info_ok = null;
   	    
         f_reelle_en_demi_ton = (float) notes_pour_aff.frequence_note_from_do0_en_demi_ton(old_interval_a_afficher.notes[0].frequences);
         note_detaillee detail = notes_pour_aff.details_note(old_interval_a_afficher.notes[0].frequences);	       

		       g.setColor(java.awt.Color.RED);
		       
                 // The drawn pitch is rebuilt from the note details: octave times notes per
                 // octave, plus the note within the octave, plus the deviation.
                 f_reelle_en_demi_ton = notes_pour_aff.NB_NOTES_PAR_OCTAVE*detail.octave + 
                                        detail.note_modulo_octave +
                                        detail.decalage_en_demi_ton;

		             notes_pour_aff.draw_touche_piano_active(g, f_reelle_en_demi_ton);
		       
		          y0 = (notes_pour_aff.echelle_y_partition.getPixel(f_reelle_en_demi_ton));
              // The gauge fill ends at the deviation pixel. Cyan or gray covers the part from the
              // left edge to that pixel, and white covers the rest.
              x1 = (echelle_decal_x.getPixel(detail.decalage_en_demi_ton));		          
		       
              // A 10-pixel-high bar centred on the note's staff row.
              y1 = y0+5;
              int y_0 = y0-5;
              if (interval_a_afficher != null)
                g.setColor(java.awt.Color.CYAN);
              else
                g.setColor(java.awt.Color.GRAY);
                
              g.fillRect(echelle_decal_x.min_pixel, y_0, x1 - echelle_decal_x.min_pixel, y1 - y_0);
              
              g.setColor(java.awt.Color.WHITE);
              
              g.fillRect(x1, y_0, echelle_decal_x.max_pixel - x1, y1 - y_0);
              
              g.setColor(java.awt.Color.RED); // ligne verticale à zéro              
              g.drawLine(x_central_2, y_0, x_central_2, y1);
		          
              g.setColor(java.awt.Color.BLACK); // bord zone d'éloignement de la note             	
              g.drawRect(echelle_decal_x.min_pixel, y_0, echelle_decal_x.largeur, y1 - y_0);              	
		          
		          g.setColor(java.awt.Color.RED);
		          // The frequency is rounded to 0.1 Hz: for example, 440.37 × 10 rounds to 4404,
		          // giving 440.4.
		          g.drawString(detail.nom_note_global + " : " +      
		                       String.valueOf(Math.round(detail.frequence_note*10.0)/(10.)) + " Hz",
		                       notes_pour_aff.echelle_x_partition.x1+2, y_0 + font_height/2);

                 // Centres the note name over the gauge's zero line.
                 int largeur = (int) Math.round(g.getFontMetrics().getStringBounds(detail.nom_note_global, g).getWidth());          
                 g.drawString(detail.nom_note_global, x_central_2 - largeur/2, y_0-1);              	
     }
	    
	    // Draws the same gauge and labels for last_info_ok's super-track frequency, always in
	    // cyan.
	    if (last_info_ok != null) // affichage du last_info trouvé
	    {	   

         note_detaillee detail = notes_pour_aff.details_note(last_info_ok.f_reelle_super_track);	       

		       g.setColor(java.awt.Color.RED);
		       
                 f_reelle_en_demi_ton = notes_pour_aff.NB_NOTES_PAR_OCTAVE*detail.octave + 
                                        detail.note_modulo_octave +
                                        detail.decalage_en_demi_ton;
                                        
		            notes_pour_aff.draw_touche_piano_active(g, f_reelle_en_demi_ton);
		             
		          y0 = (notes_pour_aff.echelle_y_partition.getPixel(f_reelle_en_demi_ton));
              x1 = (echelle_decal_x.getPixel(detail.decalage_en_demi_ton));		          
		       
              y1 = y0+5;
              int y_0 = y0-5;
              g.setColor(java.awt.Color.CYAN);
              g.fillRect(echelle_decal_x.min_pixel, y_0, x1 - echelle_decal_x.min_pixel, y1 - y_0);
              
              g.setColor(java.awt.Color.WHITE);
              
              g.fillRect(x1, y_0, echelle_decal_x.max_pixel - x1, y1 - y_0);
              
              g.setColor(java.awt.Color.RED); // ligne verticale à zéro              
              g.drawLine(x_central_2, y_0, x_central_2, y1);
		          
              g.setColor(java.awt.Color.BLACK); // bord zone d'éloignement de la note             	
              g.drawRect(echelle_decal_x.min_pixel, y_0, echelle_decal_x.largeur, y1 - y_0);              	
		          
		          g.setColor(java.awt.Color.RED);
		          g.drawString(detail.nom_note_global + "," +      
		                       String.valueOf(Math.round(detail.frequence_note*10.0)/(10.)) + " Hz",
		                       notes_pour_aff.echelle_x_partition.x1+2, y_0 + font_height/2);

                 int largeur = (int) Math.round(g.getFontMetrics().getStringBounds(detail.nom_note_global, g).getWidth());          
                 g.drawString(detail.nom_note_global, x_central_2 - largeur/2, y_0-1);              	 
		
	    } // fin de if (last_info_ok != null)

    
	    // Clears the shared list again before the monitor is released.
	    Contexte.infos_tracks.clear();   
}

/**
 * Dictation view. It drains the new tracks, scores the latest interval with
 * met_a_jour_notes_jouees, and then draws each note to sing on the staff, coloured by its state,
 * with names, interval labels and a cursor on the next note.
 */
public void paintDicteeIntervalle(Graphics g) 
	{
 
     
 	   int w = getWidth();
     int h = getHeight();          
     
     if (etat == ERROR)
     {
        g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	             
        g.setColor(java.awt.Color.RED);
	      g.drawString("ERREUR, DEFINISSEZ LA DICTEE A CHANTER",20, h/2);        
        
        return;
     } 
     
     if (Contexte == null)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("PAS DE CONTEXTE DEFINI",20, h/2);        
        
        return;
     }     

     if (!Contexte.running)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("CHOISISSEZ UN TYPE DE DICTEE",20, h/2); 
       
        return;       
     }
     
     if (etat == ATTENTE_FLT_PASSE_HAUT)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("ATTENTE FIN REGIME TRANSITOIRE FILTRE PASSE_HAUT", 20, h/2);        
        g.drawString("SILENCE SVP!.. L'EVALUATION DES NIVEAUX DE BRUIT VA COMMENCER ",
                      20, h/2+2*g.getFontMetrics().getHeight());                      
        return;
     }
     
         if (etat == MESURE_NOISE)
     {
	      g.setColor(java.awt.Color.WHITE);     
	      g.fillRect(0,0, w, h);  	     
        g.setColor(java.awt.Color.RED);
	      g.drawString("SILENCE SVP!.. EVALUATION DES NIVEAUX DE BRUIT EN COURS ", 20, h/2);        
        return;
     }  
  
     g.setColor(java.awt.Color.LIGHT_GRAY);
     g.fillRect(0,0,w,h);       

     int font_height = g.getFontMetrics().getHeight();     

     // Super tracks and intervals are recomputed only when new tracks arrived. Otherwise Intervals
     // keeps its previous value, and N0_INTERVAL_FOR_DICTEE stops the same interval from being
     // scored twice.
     boolean mise_a_jour_necessaire = Contexte.infos_tracks.size() > 0;
	     
  	 tab_infos_tracks =  Contexte.infos_tracks.toArray();
	   Contexte.infos_tracks.clear();

	   
		 met_a_jour_debut_fin_liste(tab_infos_tracks);	
		 if (mise_a_jour_necessaire)		 
       {
       
     Contexte.compute_super_tracks(local_infos_tracks);
     Intervals = Contexte.get_intervals_from_infos_tracks(local_infos_tracks,
                                      sender.SEUIL_DUREE_MIN_INTERVAL_S,                              
                                      sender.SEUIL_DISPARITION_NOTE_PREC_S,
                                      sender.SEUIL_APPARITION_HMS_S,
                                      sender.NB_PISTES_MIN_INTERVAL,
                                      sender.NB_TRACK_ENERGY);
     }
     
     // Scoring runs before drawing, so each frame shows the state after the newest interval.
     met_a_jour_notes_jouees(notes_a_chanter, Intervals);       

     Interval old_interval = null;
     
     if (Intervals != null)
     {
       if (Intervals.length > 0)
         old_interval = Intervals[Intervals.length -1];
     }
       

     // With no dictation yet, only this message is drawn.
     if (notes_a_chanter == null)
     {
        g.setColor(java.awt.Color.RED);	     
	      g.drawString("PAS DE NOTES A AFFICHER!", 10, h/2);
        
        return;
     }
     else
     
       notes_pour_aff.init_echelles_partition(notes_pour_aff.NOTE_MINI_FROM_DO_0_EN_COURS, 
	      	                                     notes_pour_aff.NOTE_MAXI_FROM_DO_0_EN_COURS,        
                                               w,h,
                                               x0_partition_relative,
                                               y0_partition_relative,
                                               x1_partition_relative,
                                               y1_partition_relative,
                                               COEFF_PIANO);  
// echelle de temps...
// on prends des variables pour la synchro
   
       min_n_reel = (Contexte.nb_trames - NB_LISTE_A_AFFICHER)* Contexte.LGN_BUFFER;       
       max_n_reel = Contexte.nb_trames * Contexte.LGN_BUFFER;

       
       // Spreads the notes over -1..length, leaving one slot of margin on each side. With 3 notes,
       // note i sits at fraction (i+1)/4 of the staff width.
       echelle_graphique echelle_x_notes_a_chanter  = new echelle_graphique(
                                        notes_pour_aff.x0_partition_relative,
                                        notes_pour_aff.x1_partition_relative, 
                                             1, w - 1, 
                                             -1f, notes_a_chanter.length);
              
       g.setColor(java.awt.Color.WHITE);
/// affichage portée
       g.fillRect(notes_pour_aff.echelle_x_partition.x0,
                  notes_pour_aff.echelle_y_partition.x0,
                  notes_pour_aff.echelle_x_partition.largeur,
                  notes_pour_aff.echelle_y_partition.largeur);
                        
/// affichage de la portée avec la note

        notes_pour_aff.draw_partition_cle(g,notes_pour_aff.NOTE_MINI_FROM_DO_0_EN_COURS, 
	      	                                 notes_pour_aff.NOTE_MAXI_FROM_DO_0_EN_COURS);

       int x0 = 0, y0, y1;
       
       // The header shows after the first dictation is drawn. The success line counts
       // NB_DICTEES-1, because the current dictation is not finished.
       if (NB_DICTEES > 0)
       {
          String MsgDictee = "DICTEE ";
          
          MsgDictee += String.valueOf(NB_DICTEES);
          
          MsgDictee += ", ESSAI ";
          
          MsgDictee += String.valueOf(notes_a_chanter[0].nb_essais);
          
          MsgDictee += " / " + String.valueOf(NB_ESSAIS_MAX);
       
          g.setColor(java.awt.Color.RED);	     
	         g.drawString(MsgDictee, 1, 1 +font_height);

          String MsgSucces;
            
           MsgSucces = String.valueOf(NB_DICTEES_REUSSIES) +
              " DICTEES REUSSIES / " + String.valueOf(NB_DICTEES-1) + " DICTEES";
              
           g.drawString(MsgSucces, 10, h-2);       
       
       }
       
       NoteDictee nt0 = null, nt_deb=null;
       
       note_detaillee d1=null, d0 = null;
       
       // The first note is the reference for every msg_real offset.
       nt_deb = notes_a_chanter[0];

       for (int i=0; i < notes_a_chanter.length; i++)
       {
          NoteDictee nt = notes_a_chanter[i];
          
          int x1 = echelle_x_notes_a_chanter.getPixel(i);
          
          // A correct note is drawn in red. A heard but wrong note is drawn in black at its
          // reference and in blue where it was sung. An unheard note is drawn in black.
          if (nt.note_is_ok)
          {
            Color color = java.awt.Color.RED;  
            notes_pour_aff.draw_note_cle(g, nt.note_en_demi_ton, 
                nt.affiche_sous_forme_de_diese, x1, color);  
          }
          else if (nt.note_is_entendue)
          {          
            Color color = java.awt.Color.BLACK;                                 
            notes_pour_aff.draw_note_cle(g, nt.note_en_demi_ton, 
                                         nt.affiche_sous_forme_de_diese, x1, color);  
            
            color = java.awt.Color.BLUE;            
            notes_pour_aff.draw_note_cle(g, nt.note_en_demi_ton + nt.ecart_en_demi_ton, 
                                         nt.affiche_sous_forme_de_diese, x1, color);  
            
          }
          else
          {
            Color color = java.awt.Color.BLACK;
            notes_pour_aff.draw_note_cle(g, nt.note_en_demi_ton, 
                                         nt.affiche_sous_forme_de_diese, x1, color);  
          }
          
/// affichage du nom de la note de reference
 
         g.setColor(java.awt.Color.BLUE);
         // The reference note's name, in the sharp or flat spelling chosen for it, is drawn one
         // font height above the sung position.
         d1 = notes_pour_aff.details_note(
         	           notes_pour_aff.frequence_note(nt.note_en_demi_ton),
                                          nt.affiche_sous_forme_de_diese);         
         y1 = notes_pour_aff.echelle_y_partition.getPixel(
                                                nt.note_en_demi_ton + nt.ecart_en_demi_ton) - font_height; 
          
         g.drawString(d1.nom_note_modulo_octave,x1, y1);             

         // The interval name is shown between the previous note and this one while this note is
         // not yet right, if the previous note is right or this is the second note. It is placed
         // 20 pixels left of the previous note.
         if ((nt0 != null) && (!nt.note_is_ok ) && ((nt0.note_is_ok ) || (i == 1)))
         { 
             String MsgInterval = notes_pour_aff.nom_intervalle_demi_ton(
                                                    nt.note_en_demi_ton - nt0.note_en_demi_ton);
             
             MsgInterval = MsgInterval.toUpperCase();
             g.setColor(java.awt.Color.RED);
             g.drawString(MsgInterval, x0 - 20, notes_pour_aff.echelle_y_partition.x0 - 10);
         }

         if (nt.note_is_entendue)
         {
           // Sung offset from the first reference, rounded to 0.1. For example, reference 62 with
           // deviation 0.34 against a first note of 60 gives 2.34, then round(23.4) = 23, shown as
           // 2.3.
           float ecart = (nt.note_en_demi_ton + nt.ecart_en_demi_ton) - nt_deb.note_en_demi_ton;
           nt.msg_real = String.valueOf(Math.round(ecart*10)/10f);          
         }
                   
          // The cursor goes on the first unheard note whose predecessor was heard, or on note 0.
          // Because scoring fills heard notes from the front, that is the next note to sing.
          boolean first_to_sing = (nt0 == null);        
          if (!first_to_sing) first_to_sing |= nt0.note_is_entendue;
           
          if (!nt.note_is_entendue && first_to_sing)
          {
            g.setColor(java.awt.Color.CYAN);
            notes_pour_aff.draw_touche_piano_active(g, nt.note_en_demi_ton);
            int x_1 = x1 + notes_pour_aff.get_hauteur_note()/2;
            g.fillRect(x_1-2, notes_pour_aff.echelle_y_partition.x1, 4,
                       h-1 - notes_pour_aff.echelle_y_partition.x1);
          }    

          // The colour follows the note: red if correct, black if not heard, blue if heard but
          // wrong.
          if (nt.msg_real != null)
          {
            g.setColor(java.awt.Color.RED);
            if (!nt.note_is_entendue) g.setColor(java.awt.Color.BLACK);
            else if (!nt.note_is_ok) g.setColor(java.awt.Color.BLUE);
            
            g.drawString(nt.msg_ref + "=>" + nt.msg_real, x1 - 10, y1 + 2*font_height
                                                   + notes.get_hauteur_note());
          }
          else
          {                        
            g.setColor(java.awt.Color.BLACK);
            g.drawString(nt.msg_ref,x1 - 20, y1 + 2*font_height
                                               + notes.get_hauteur_note());
          }  
                        
          
          // The current note's values are kept for the interval label and cursor test of the next
          // note.
          d0 = d1; nt0 = nt; x0 = x1; y0 = y1;
       }    
       
       Contexte.infos_tracks.clear();       
    }

  /**
   * Reads one buffer, repeating the read while it returns 0 bytes. Conversion and processing then
   * run under the panel's monitor, so a paint never sees a half-processed buffer. It returns true
   * on every path that ends.
   */
  public boolean un_pas_acquisition()
  {
    int count=0;
    
    while (count == 0)
    {      
      count= line_acquisition.read (buffer_byte, 0, buffer_byte.length);
      
      if(count > 0)
      synchronized (this)
      {
        // Conversion fills buffer_short, the array registered as the processing source, so
        // execute_instructions works on these samples.
        sender.ConversionToShort(buffer_short,buffer_byte,
                                 frame_size,is_big_endian,
                                 is_signed,nb_bytes);
                                
        Contexte.execute_instructions(Contexte.instructions);
        // nb_trames counts processed buffers; the paint methods derive the time axis from it.
        Contexte.nb_trames = Contexte.nb_trames + 1;                             
      }       
    }
    
    return true;
  }
    
   /**
    * Sizes the buffers from the format and registers the sample array with the context. For
    * example, 1024 frames of 16-bit stereo give 4096 bytes, 1024 shorts and 2 bytes per sample. It
    * also sets running, which the run loops test.
    */
   public void init_acquisition()
   {
    
      LGN_BUF = Contexte.LGN_BUFFER;
      
      buffer_size = LGN_BUF * format.getFrameSize();
      Contexte.F_ECH = format.getSampleRate();
      
      buffer_byte = new byte [buffer_size];
      buffer_short = new short [LGN_BUF];
      
      frame_size = format.getFrameSize();
      
      // Byte order comes from the owner's setting and the format; is_signed holds only for
      // PCM_SIGNED.
      is_big_endian  = sender.getBigEndian(sender.CHOIX_BIG_ENDIAN, format);	    
      is_signed = (format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED);
      
		  int nb_channels = format.getChannels(); 
		  nb_bytes = frame_size / nb_channels;
      
      // The processing reads buffer_short from index 0 on each step.
      Contexte.set_new_source(buffer_short,0);
      Contexte.running = true;        
       
      System.out.print("Line Running : ");
      System.out.println(line_acquisition.isRunning());
      System.out.print("Buffer Length : ");
      System.out.println(buffer_byte.length); 
     
      // Marks the context as active before the thread starts.
      Contexte.execution_en_cours = true;          
   }
   
    
   public void start_acquisition()
   {
      try
      {
       // The line's internal buffer is one read buffer in size. If the open fails, the line stays
       // closed and restart does not start a thread.
       line_acquisition.open(format,buffer_size);
      } catch (LineUnavailableException ex) 
        {
  	      ex.printStackTrace();
  	      return;
        }      

      line_acquisition.start(); 
      
   } 
  
   public void stop_acquisition()
   {
     // arret propre
     line_acquisition.stop();
     // Closing releases the line; restart opens it again on the next session.
     line_acquisition.close(); 
     
     System.out.println("DETECTION TERMINEE");
    }
   
   public void start()
   {
     // A new thread is started on each call; restart is the caller that stops the previous one
     // first.
     Thread t = new Thread(this);
     t.start();
   }    
   
   /**
    * Dispatches once, by the mode set at restart.
    */
   public void run()
   {
   	  if (type_dictee == ACCORDEUR) run_accordeur();
   	  if (type_dictee == DICTEE_MUSICALE) run_dictee_musicale();
   }
     		
	/**
	 * Tuner session. It waits for the high-pass filter to settle, measures noise for 3 s to set
	 * the thresholds, and then repaints after every buffer until running is cleared.
	 */
	public void run_accordeur() 
   {
		 // Set first, so that a stop_and_wait from this point on waits for this thread to finish.
		 thread_termine = false;
		 
		 etat = ATTENTE_LANCEMENT;
		 repaint();

		 etat = ATTENTE_FLT_PASSE_HAUT;
		 repaint();

// attends la fin du régime transitoire
       double temps_attente_ms = 5000/(2*Math.PI*Contexte.FREQU_COUPURE_PASSE_HAUT);
       
       // Five time constants of the filter, 5000/(2π·fc) ms, with a floor of 2 s. For example, fc
       // = 50 Hz gives 15.9 ms, which is raised to 2000.
       temps_attente_ms = Math.max(temps_attente_ms, 2000);
      
       long previous_time = System.currentTimeMillis();
       
       // Buffers keep being read during the settling phase; their tracks are discarded so the
       // shared list does not grow.
       while(((System.currentTimeMillis() - previous_time) <= temps_attente_ms))
       {       	
		      if (un_pas_acquisition())
		      {
		          // evite un blocage
		           Contexte.infos_tracks.clear();
		      }       	
        }    
        
       // Noise statistics restart from here, after the filter transient.
       Contexte.reset_max_mod_square_and_seuil_mod2();                                     
       etat = MESURE_NOISE;
       repaint();
         
       previous_time = System.currentTimeMillis();
       temps_attente_ms = 3000;
       
       previous_time = System.currentTimeMillis();
       
       while(((System.currentTimeMillis() - previous_time) <= temps_attente_ms))
       {
		      if (un_pas_acquisition())
		      {
		          // evite un blocage
		           Contexte.infos_tracks.clear();
		      }       	
        }
       
       // The thresholds now reflect 3 s of assumed silence; the tracks from that phase are
       // discarded.
       Contexte.met_a_jour_seuils_sur_bruit();
       Contexte.infos_tracks.clear();
      
       etat = WORKING;
       
// debut du calcul           	          
       previous_time = System.currentTimeMillis();           
       
       // Each processed buffer requests a repaint; the paint methods then drain the tracks.
       while (Contexte.running)
       {
		      if (un_pas_acquisition())
		      {
		          repaint();
		      }
		   }  
      
      // Closing the line and then setting thread_termine releases stop_and_wait.
      stop_acquisition();
      
      thread_termine = true;
      etat = ATTENTE_LANCEMENT;
      Contexte.infos_tracks.clear();
	}

public void run_dictee_musicale() 
   {
// La dictée comporte nb_notes_a_chanter notes choisies parmi les intervalles
// de notes_dictee, entre NOTE_MINI+4 et NOTE_MAXI-4 ; une nouvelle dictée
// est proposée dès qu'elle est réussie ou après NB_ESSAIS_MAX essais.
		NB_DICTEES = 0;
		NB_DICTEES_REUSSIES = 0;
		// recalage des notes mini et max    
       
       int note_aff_mini = Math.round(notes_pour_aff.NOTE_MINI_FROM_DO_0_EN_COURS+4f);
       // The notes to sing are drawn 4 semitones inside the displayed range on each side. For
       // example, a displayed range of 40..70 gives 44..66.
       int note_aff_maxi = Math.round(notes_pour_aff.NOTE_MAXI_FROM_DO_0_EN_COURS-4f);         

	   // Set before any wait, so that stop_and_wait blocks from this point on.
	   thread_termine = false;
		 
		 etat = ATTENTE_LANCEMENT;
		 repaint();

		 etat = ATTENTE_FLT_PASSE_HAUT;
		 repaint();

// attends la fin du régime transitoire
       double temps_attente_ms = 5000/(2*Math.PI*Contexte.FREQU_COUPURE_PASSE_HAUT);
       
       temps_attente_ms = Math.max(temps_attente_ms, 2000);
      
       long previous_time = System.currentTimeMillis();
       
       while(((System.currentTimeMillis() - previous_time) <= temps_attente_ms))
       {       	
		      if (un_pas_acquisition())
		      {
		          // evite un blocage
		           Contexte.infos_tracks.clear();
		      }       	
        }    
        
       Contexte.reset_max_mod_square_and_seuil_mod2();                                     
       etat = MESURE_NOISE;
       repaint();
         
       previous_time = System.currentTimeMillis();
       temps_attente_ms = 3000;
       
       previous_time = System.currentTimeMillis();
       
       while(((System.currentTimeMillis() - previous_time) <= temps_attente_ms))
       {
		      if (un_pas_acquisition())
		      {
		          // evite un blocage
		           Contexte.infos_tracks.clear();
		      }       	
        }
       
       Contexte.met_a_jour_seuils_sur_bruit();
       Contexte.infos_tracks.clear();
      
       // Forces a first dictation as soon as the t_new gate below allows it.
       NOUVELLE_DICTEE = true;
       etat = WORKING;
       
       previous_time = System.currentTimeMillis();           
       
       // The first dictation may be drawn at once.
       t_new = System.currentTimeMillis();

       N0_INTERVAL_FOR_DICTEE = 0;
       
       while (Contexte.running)
       {
		      // A new dictation is due if none exists or a replacement is flagged. Otherwise, it
		      // is due only when the last note has been heard and the first note's attempt count
		      // has reached NB_ESSAIS_MAX.
		      boolean new_notes = (notes_a_chanter == null) || NOUVELLE_DICTEE;
		      
		      if (!new_notes)
		      {
		         new_notes |= (notes_a_chanter[notes_a_chanter.length-1].note_is_entendue)||
		                      (notes_a_chanter[notes_a_chanter.length-1].note_is_ok);
		         
		         new_notes &= notes_a_chanter[0].nb_essais >= NB_ESSAIS_MAX;
		      }
		      
		      if (new_notes)
		      {
		         // Any replacement also waits for t_new, which holds the finished dictation on
		         // screen.
		         new_notes &= System.currentTimeMillis() >= t_new;
		      }
                          		              
		      if (new_notes)
		      {
		      	  
      	  		// Counts the dictation being replaced as a success when all its notes are right: a
      	  		// failed one was reset by try_autre_essai.
      	  		boolean reussie = (notes_a_chanter != null);
      	  		for (int i=0; reussie && (i < notes_a_chanter.length); i++)
      	  		  reussie = notes_a_chanter[i].note_is_ok;
      	  		if (reussie)
      	  		{
      	  	  		NB_DICTEES_REUSSIES += 1;
      	  		}
      	  		
		      	  // Draws nb_notes_a_chanter notes within the adjusted range. A null result means
		      	  // the generator could not produce a dictation.
		      	  notes_a_chanter = notes_dictee.getDictee_n_notes_from_intervalles(nb_notes_a_chanter,
                                                                              note_aff_mini,
		      	                                                                      note_aff_maxi);
		          NOUVELLE_DICTEE = false;
		          
		          NB_DICTEES += 1;
		          
		          // Without a dictation the session ends: the error screen is shown and the line
		          // is closed, as at a normal end.
		          if (notes_a_chanter == null) 
		          {
		          	 Contexte.running = false;
		          	 etat = ERROR;
		          	 repaint();
		          	 
		             stop_acquisition();
		             
		             thread_termine = true;
		             Contexte.infos_tracks.clear();
		             etat = ATTENTE_LANCEMENT;
		             return;
		          }
          }
          
	      if (un_pas_acquisition())
	      {		    
		          repaint();                                            
	      }                    
      }     
      
      stop_acquisition();
      
      thread_termine = true;
      etat = ATTENTE_LANCEMENT;
      Contexte.infos_tracks.clear();
	}

	/**
	 * Requests the end of the session without waiting; the thread closes the line on its next loop
	 * test.
	 */
	public void stop_tache()
   {
  // annule tout
     
        if (Contexte.running)
          Contexte.running = false; 
     
   }	
   
   /**
    * Clears every note's heard and ok flags and its start and end positions for a new attempt.
    * Note 0 keeps its nb_essais and deviation, so its count goes on counting attempts. Arrays
    * shorter than 2 are left untouched.
    */
   public void try_autre_essai(NoteDictee[] notes)
   {
   	 if (notes == null) return;
	 
     if (notes.length < 2) return;
          	 
   	 NoteDictee nt = notes[0];   	 
  	 nt.note_is_ok = false;
  	 nt.note_is_entendue = false;
  	 nt.n0_reel = 0; nt.n1_reel = 0;
	 
	 for (int i=1; i < notes.length; i++)
	 {
		nt = notes[i];
		nt.note_is_ok = false;
		nt.note_is_entendue = false;
		nt.ecart_en_demi_ton = 0;
		nt.nb_essais = 0;
		nt.n0_reel = 0; nt.n1_reel = 0;
	 }
	 
	 // The dictation is flagged for replacement once note 0 has used up its attempts.
	 NOUVELLE_DICTEE = (notes[0].nb_essais >= NB_ESSAIS_MAX);	 
   }
   
  /**
   * Scores the newest interval against the next unheard note. Notes are filled strictly in order:
   * k_note counts the leading heard notes, and only notes_a_chanter[k_note] can be scored.
   */
  private void met_a_jour_notes_jouees(NoteDictee[] notes_a_chanter,
                                      Interval[] Intervals)
   {
     if (notes_a_chanter == null) return;
     
     if (notes_a_chanter.length < 1) return; 
     
     // teste si les le notes ont été toutes entendues      
     boolean ok = true;
     NoteDictee nt;
     
     int k_note=0;
     
     // Counts the heard prefix and whether every note in it is correct.
     while ((k_note < notes_a_chanter.length) && 
            (notes_a_chanter[k_note].note_is_entendue))
     {
       ok = ok && notes_a_chanter[k_note].note_is_ok;
       k_note++;
     }
     
     // All notes are heard: if all are correct, the next dictation is flagged. Otherwise the
     // dictation is reset, and scoring restarts at note 0 unless the attempts are used up.
     if (k_note >= notes_a_chanter.length)
     {
        if (ok) // si cest ok on passe à la suivante
        {
           NOUVELLE_DICTEE = true;
           return;
        }
        
        try_autre_essai(notes_a_chanter);
        if (notes_a_chanter == null) return;
        
        NOUVELLE_DICTEE  = (notes_a_chanter[0].nb_essais >= NB_ESSAIS_MAX);
        
        if (NOUVELLE_DICTEE) return;
        
       // si on reussi pas on réessaye        
       k_note=0;
     }

     // With no interval there is nothing to score.
     if (Intervals == null) return;   
     if (Intervals.length < 1) return;        
              
     int i = Intervals.length -1;           

     Interval it = Intervals[i];
 
     // ignore l'intervalle s'il commence avant la fin de la note precedente (plus l'attente)
     if (it.notes[0].n0_union <= N0_INTERVAL_FOR_DICTEE) return;
     
     // Only the first note of the interval is scored.
     nt = notes_a_chanter[k_note];

     float vraie_freq = it.notes[0].frequences;
     
     float vraie_freq_en_demi_ton = (float) notes.frequence_note_from_do0_en_demi_ton(vraie_freq);
     
     // The first note sets the transposition, so its deviation is 0 before the harmonic folding.
     // For example, with reference 60 sung at 57.2, the offset is 2.8; a second note with
     // reference 62 sung at 59.1 then gives 61.9 and a deviation of -0.1.
     if (k_note == 0)
     {
        DECALAGE_EN_DEMI_TON = nt.note_en_demi_ton - vraie_freq_en_demi_ton;
     }
     
     float pseudo_freq_en_demi_ton = vraie_freq_en_demi_ton + DECALAGE_EN_DEMI_TON;
     
     nt.ecart_en_demi_ton = pseudo_freq_en_demi_ton - nt.note_en_demi_ton;

     // A deviation near a harmonic's offset is folded back, so singing the 2nd or 3rd harmonic of
     // the right note scores as correct. The larger threshold is tested first on each side.
     if (RECALE_HMS)
     {
       if (nt.ecart_en_demi_ton >= SEUIL_DECISION_HMS_3)
       {
         nt.ecart_en_demi_ton -= HMS_3_EN_DEMI_TONS;
       }
       else if (nt.ecart_en_demi_ton >= SEUIL_DECISION_HMS_2)
       {
         nt.ecart_en_demi_ton -= HMS_2_EN_DEMI_TONS; 
       }
       else if (nt.ecart_en_demi_ton <= -SEUIL_DECISION_HMS_3)
       {
         nt.ecart_en_demi_ton += HMS_3_EN_DEMI_TONS;
       }
       else if (nt.ecart_en_demi_ton <= -SEUIL_DECISION_HMS_2)
       {
         nt.ecart_en_demi_ton += HMS_2_EN_DEMI_TONS;       
       }
     }

	 // Correct means within half a semitone of the reference after transposition.
	 nt.note_is_ok = (Math.abs(nt.ecart_en_demi_ton) < 0.5f);
	 // Once the last note is correct, the next dictation waits at least 2 s from now; max keeps
	 // any later deadline already set. The deadline is set once, before the note is marked heard,
	 // which is what lets the acquisition thread replace the dictation.
	 if (nt.note_is_ok && (k_note == notes_a_chanter.length-1))
	   t_new = Math.max(t_new, System.currentTimeMillis() + 2000);
	 // Every scored interval marks the note as heard, right or wrong. The block below therefore
	 // always runs and counts one attempt.
	 nt.note_is_entendue = true;
	 
	 if (nt.note_is_entendue)
	 {
	 	nt.nb_essais++;                             
                                   
	 	// Stores where the note was sung, in samples.
	 	nt.n0_reel = it.notes[0].n0_union;
	 	nt.n1_reel = it.notes[0].n1_union;
	 	
	 	// Blocks intervals starting before the end of this note plus 0.3 s. For example, at 44100
	 	// Hz that adds 13230 samples.
	 	N0_INTERVAL_FOR_DICTEE = nt.n1_reel + Math.round(TEMPS_ATTENTE_ENTRE_2_NOTES_FOR_DICTEE*Contexte.F_ECH);
     }
   }
   
   /**
    * Returns false at the first note in order that is not correct. Before that, it returns true if
    * a correct note overlaps the interval's first note, with the note's end extended by delta_t
    * seconds converted to samples.
    */
   private boolean has_intersection(Interval it,  NoteDictee[] notes_a_chanter, float delta_t)
   {
   	 if (it == null) return false;
     if (notes_a_chanter == null) return false;
  
     NoteDictee nt;
     
     for (int i=0; i < notes_a_chanter.length; i++)
     {
         nt = notes_a_chanter[i];
         
         if (!nt.note_is_ok) return false;
         
         boolean ok = nt.n0_reel <= it.notes[0].n1_union;
         
         // Overlap test: the note must start before the interval ends and end, plus the margin,
         // after the interval starts.
         if (ok) ok = (nt.n1_reel + delta_t*Contexte.F_ECH >= it.notes[0].n0_union);
         
         if (ok) return true;      
     }                                                        
     return false;   
  }  
}
