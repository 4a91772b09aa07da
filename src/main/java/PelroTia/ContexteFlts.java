/*
 * Turns 16-bit audio frames into detected notes. INIT_CONTEXTE works out how many times to halve
 * the sample rate, allocates the shared buffers and builds an ordered list of processing objects:
 * a high-pass filter, Butterworth decimation stages, and a sin/cos demodulation with a Bessel
 * filter chain plus a detector for each filter. execute_instructions runs that list in order.
 * Afterwards, compute_super_tracks groups the detected tracks that overlap in time and frequency
 * into super-tracks. get_intervals_from_infos_tracks turns these into start and end events, then
 * into Interval objects, each with candidate notes found by a tolerant floating-point GCD of track
 * frequencies. The print methods write results to standard output.
 */
package PelroTia;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public class ContexteFlts {

// HORS CONSTRUCTEUR , NE PAS TOUCHER :

// liste décimée et buffers de démodulation
  float []liste_decim;
  /**
   * Interleaved real and imaginary output of the demodulation at each filter's FPlus frequency,
   * 2*NB_ECH_LISTEDECIM floats. Every filter's chain writes into this same array, so each detector
   * must run before the next filter's chain overwrites it.
   */
  float []BufDstReImPlus;
  /**
   * Same as BufDstReImPlus, for the FMoins frequency, which sits DELTAF_DERIV (0.25 %) below
   * FPlus.
   */
  float []BufDstReImMoins;

// premier traitement : filtre passe-haut sur la source
  flt_passe_haut_initial premier_traitement;

  /**
   * Samples per frame. liste_decim holds twice this, and the decimated lengths are this value
   * shifted right.
   */
  int   LGN_BUFFER;
  /**
   * Sampling frequency in Hz. It turns sample indices into seconds and times in seconds into
   * sample counts.
   */
  float F_ECH;
  /**
   * Lower bound of the analysed band in Hz. It drives NB_DECIM and the floor in PGCD, and it must
   * be positive or the halving loop in CALC_NBS_DECIM never ends.
   */
  float F_MINI;
  /**
   * Upper bound of the analysed band in Hz. It drives NB_DECIM_INIT in CALC_NBS_DECIM.
   */
  float F_MAXI;
  /**
   * Upper limit on a GCD frequency accepted as a candidate in getInfosDeltaF3.
   */
  float F_MAXI_A_GARDER;
  /**
   * Reference pitch A in Hz. init_tab_demodu places the first filter a whole number of semitones
   * away from it.
   */
  float F_LA;

// fréquence de coupure du filtre de préaccentuation à 10 Hz
   double FREQU_COUPURE_PASSE_HAUT=10.0;

// NB_ECH_LISTEDECIM est le nb d'échantillons de la liste décimée,
// c'est donc le nb d'échantillons que j'ai besoin de calculer aux
// différentes étapes de la décimation

  int NB_ECH_LISTEDECIM;

  /**
   * Number of halvings done in one step right after the high-pass filter, before the first
   * analysed level.
   */
  int NB_DECIM_INIT;
  /**
   * Number of extra halvings after the initial one; each adds one more analysed level, so there
   * are NB_DECIM+1 levels.
   */
  int NB_DECIM;

  /**
   * Size of BufferSrcFloat, set to 2*LGN_BUFFER in INIT_CONTEXTE.
   */
  int LGN_SRC;

// nombre de filtres de détection au total,
// définis comme NB_DETECT= (NB_DECIM+1)*NB_FILTRES
  int NB_DETECT;

  short[] PTR_SRC;

// tableau d'informations sur les démodulateurs
  RecDemodu tab_demodu [];

// Information Modifiables

// nb de cellules du filtre de Bessel :
int   NB_CEL_BES   =4;
// nb de cellules du filtre de décimation butterworth :
int   NB_CEL_BUT   =4;
// NB_FILTRES=nb de filtres par octave
int   NB_FILTRES   =6;

// écart relatif entre les deux fréquences de demodulation :
double DELTAF_DERIV       =0.0025;

// seuil de module (le seuil initial sur le module^2 est SEUIL_MODU^2) :
float  SEUIL_MODU           =10.0F;

// seuil du carré du module relatif au module^2 max
float  SEUIL_MOD2_RELATIVE  =0.0009F;

// seuils de derivée de la frequence :
float  SEUIL_PLUS_DERIVF    =1.5F;
float  SEUIL_MOINS_DERIVF   =0.5F;

// durée minimale d'un OK
float  TEMPS_MINI_NB_OK                               =0.1F;
// prise en compte du retard de groupe dans la durée minimale d'un OK
float  SEUIL_NB_OK_RELATIVE_RETARD_GROUPE             =1.0F;

// durée minimale d'un ATTENTE
float  TEMPS_MINI_NB_ATTENTE                               =0.05F;
// prise en compte du retard de groupe dans la durée minimale d'un ATTENTE
float SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE             =0.5F;

float TEMPS_MAXI_NB_OK                                =0.25F;

// longueur du premier OK relative au retard de groupe
float SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE      =2.0F;

 // seuil de frequence instantanée relatif à la largeur à 6db :
float SEUIL_W_INST_RELATIVE_6DB          =3.0F;

// seuils de fusion d'un ATTENTE avec un OK précédent
float SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS=0.5F;

float SEUIL_W_ATTENTE_RELATIVE_DEMI_TON  =0.5F;

/**
 * Turned into COEFF_FREQ_SYNCHRONE = 2^(x/12): the default of 1 semitone gives a ratio of about
 * 1.0595.
 */
float SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON=1.0F;

/**
 * Share of a duration that two tracks must overlap. The required overlap is the smaller of this
 * share of each track's length.
 */
float COEFF_RECOUVREMENT_NOTES_SYNCHRONES=0.75F;

/**
 * Turned into COEFF_FREQ_ASYNCHRONE: the default of 0.5 semitone gives a ratio of about 1.0293.
 */
float SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON =0.5F;
/**
 * Largest gap in seconds allowed between two tracks that do not overlap, when their frequencies
 * match within COEFF_FREQ_ASYNCHRONE.
 */
float SEUIL_TEMPS_NOTES_ASYNCHRONES        =0.05F;

/**
 * Derived in INIT_CONTEXTE and set_parametres_regroupement. It must be recomputed whenever the
 * semitone threshold changes.
 */
double COEFF_FREQ_SYNCHRONE  ; // fonction de SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON
double COEFF_FREQ_ASYNCHRONE ; // fonction de SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON

/**
 * ln(2)/12, about 0.05776: the natural log of one semitone ratio. It is 0 until INIT_CONTEXTE sets
 * it.
 */
double LOG_DEMI_TON;

/**
 * Converted to samples in getIntervals. The default of 0 turns off the step that drops interfering
 * tracks, since that step requires a positive threshold.
 */
float SEUIL_TEMPS_INTERFERENCES_S=0.0F;

// INITIALISATION DU CONTEXTE
// il y a deux constructeurs :
// -- le premier, avec tous les parametres :

public ContexteFlts(
           float F_MINI_ ,
	   float F_MAXI_ ,
	   float F_ECH_  ,
	   float F_LA_   ,
         int LGN_BUFFER_ ,
         int NB_CEL_BES_     ,
         int NB_CEL_BUT_     ,
         int NB_FILTRES_     ,
      double DELTAF_DERIV_       ,
       float SEUIL_MODU_           ,
// seuil de module sur module^2 max :
       float SEUIL_MOD2_RELATIVE_  ,
	  float SEUIL_PLUS_DERIVF_    ,
       float SEUIL_MOINS_DERIVF_   ,
       float TEMPS_MINI_NB_OK_                    ,
       float SEUIL_NB_OK_RELATIVE_RETARD_GROUPE_,
       float TEMPS_MINI_NB_ATTENTE_                 ,
       float SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE_,
       float TEMPS_MAXI_NB_OK_                    ,
       float SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE_,
       float SEUIL_W_INST_RELATIVE_6DB_          ,
       float SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS_,
       float SEUIL_W_ATTENTE_RELATIVE_DEMI_TON_ )
{
  F_MINI                   = F_MINI_               ;
  F_MAXI                   = F_MAXI_               ;
  F_ECH                    = F_ECH_                ;
  F_LA                    = F_LA_                  ;
  LGN_BUFFER               = LGN_BUFFER_           ;
  NB_CEL_BES               = NB_CEL_BES_           ;
  NB_CEL_BUT               = NB_CEL_BUT_           ;
  NB_FILTRES               = NB_FILTRES_           ;
  DELTAF_DERIV             = DELTAF_DERIV_         ;
  SEUIL_MODU               = SEUIL_MODU_           ;
  SEUIL_MOD2_RELATIVE      = SEUIL_MOD2_RELATIVE_  ;
  SEUIL_PLUS_DERIVF        = SEUIL_PLUS_DERIVF_    ;
  SEUIL_MOINS_DERIVF       = SEUIL_MOINS_DERIVF_   ;
  TEMPS_MINI_NB_OK                    = TEMPS_MINI_NB_OK_                    ;
  SEUIL_NB_OK_RELATIVE_RETARD_GROUPE= SEUIL_NB_OK_RELATIVE_RETARD_GROUPE_;
  TEMPS_MINI_NB_ATTENTE               = TEMPS_MINI_NB_ATTENTE_               ;
  SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE= SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE_;

  TEMPS_MAXI_NB_OK                    = TEMPS_MAXI_NB_OK_                    ;
  SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE= SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE_;

  SEUIL_W_INST_RELATIVE_6DB           = SEUIL_W_INST_RELATIVE_6DB_           ;
  SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS= SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS_;
  SEUIL_W_ATTENTE_RELATIVE_DEMI_TON    = SEUIL_W_ATTENTE_RELATIVE_DEMI_TON_    ;

// Must come after every field is assigned, since it derives the decimation, the buffers and the
// instructions from them. It always returns true.
CONTEXTE_OK=INIT_CONTEXTE();
}

// -- le second, avec des parametres d'entrée fixes :
public ContexteFlts(
         double FMini_     ,
         double FMaxi_     ,
         double FEch_      ,
         double FLa_       ,
         int    LGN_BUFFER_)
{
CONTEXTE_OK=INIT_CONTEXTE(FMini_,FMaxi_,FEch_,FLa_,LGN_BUFFER_ );
}

/**
 * Processing objects built by init_traitements. execute_instructions runs them strictly in list
 * order.
 */
LinkedList instructions;
/**
 * Created empty by INIT_CONTEXTE.
 */
LinkedList infos_tracks;

/**
 * Interleaved sin,cos pairs: entry 2i holds sin and entry 2i+1 holds cos of angle
 * 2πi/size_lut_sin_cos.
 */
float []lut_sin_cos;
/**
 * Detector memories. Index 0 is never filled, so every loop over this array starts at 1. Filter f
 * at level k goes to index f + k*NB_FILTRES.
 */
MemoireClcDetect tab_memoire_detect[] ;

/**
 * 16-bit source samples. set_new_source replaces this array together with the high-pass stage's
 * source.
 */
short []BufferSrcShort;
/**
 * Allocated with LGN_SRC floats by InitBuffers.
 */
float []BufferSrcFloat;

float []BuffAffRePlus;
float []BuffAffImPlus;
float []BuffAffReMoins;
float []BuffAffImMoins;

volatile boolean running;
boolean execution_en_cours;
int count;

/**
 * Result of INIT_CONTEXTE, which always returns true.
 */
public boolean CONTEXTE_OK;

/**
 * Reset to 0 by init_traitements.
 */
int nb_trames;
float mod_square_moy;

// Detection d'HMs :
private float NB_HMS=10; // nb_hms max a prendre en compte pour la detection des combinaisons d'harmoniques
private int NB_PTS_PAR_DEMI_TON=10; // nb de points par demi-ton dans TAB_REF_AMP_HMS
private float DEMI_LARGEUR_EN_DEMI_TON=0.5F; // un triangle d'amplitude centrale 1 et de demi-largeur DEMI_LARGEUR_EN_DEMI_TON
/**
 * Half-width of each triangle in table points, and the offset of harmonic 1: round(0.5*10) = 5.
 */
private int I_HM_1;
/**
 * Built by init_TAB_REF_AMP_HMS: a triangle at each harmonic's position, measured in semitones
 * above the fundamental.
 */
private float TAB_REF_AMP_HMS[]; // descend de 1 a 0

/**
 * PGCD stops once the remainder is within this share (2.5 %) of the current dividend.
 */
public float SEUIL_PGCD=0.025F; // Si J'ai deux f1 et f2, si a* f1 est proche de n*f0, on note |a*f1-n*f0|/f0 la difference relative entre a*f1 et n*f0

/**
 * Weight floor for a candidate note in getMeilleuresNotes3. When the heaviest candidate weighs
 * more than 1, this floor is multiplied by that weight.
 */
float SEUIL_MOD2_RELATIVE_FOR_NOTES=0.1F;
/**
 * A super-track yields events in getListeEvt only if its relative maximum squared modulus is above
 * this value.
 */
float SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS=0.0001F;
/**
 * Multiplier applied to each memory's maximum squared modulus in met_a_jour_seuils_sur_bruit. A
 * factor of 9 on the square is a factor of 3 on the amplitude.
 */
float SEUIL_MOD2_RELATIVE_NOISE=9;
/**
 * In getInfosDeltaF2, a pair is kept only if the first track's frequency divided by the GCD is at
 * most 2.1, so it is at most the 2nd multiple.
 */
public  float NB_HMS_PGCD=2.1F; // NB_HMS max de calcul pour le PGCD

/**
 * Fewest selected tracks getIntervals needs before it computes notes for an interval.
 */
int NB_TRACK_VALID_NOTE=1;
/**
 * Window size in getInfosDeltaF3: each track is paired with itself and the next NB_TRACKS_PGCD-1
 * tracks in the array.
 */
int NB_TRACKS_PGCD=3;


// Parametres de regroupement des notes
public  float COEFF_MEME_NOTE; // (EXP(LOG_DEMI_TON/2)) ;

//Programme

public short [] buffer_short(byte  b[]){
   short d[]=new short[b.length/2];
   for (int cc=0;cc<b.length/2;cc++){
         // The high byte keeps its sign and the low byte is masked to 0..255. Bytes {0x34,0x12}
         // give 4660, and {0x00,0xFF} give -256.
         d[cc]=(short)(b[cc*2+1]*256+(b[cc*2] & 0xFF ));
   }
   return d;
}

public int min(int i1,int i2){
   return (i1<i2)?i1:i2;
}

public int max(int i1,int i2){
   return (i1>i2)?i1:i2;
}

/**
 * Tests the super-track span n0/n1_reel_super_track, not the track's own span. The result is null,
 * never an empty list, when nothing matches.
 */
LinkedList get_better_info_ok_containing_n_reel(LinkedList infos_ok_,int n_reel){
      // renvoie les super-tracks (de plus d'une track) contenant n_reel

      if (infos_ok_==null) return null;
      if (infos_ok_.size()==0) return null;
      Iterator iterator;
      InfoTrack info_ok;
      LinkedList l=null;

      iterator=infos_ok_.iterator();

      while (iterator.hasNext()){
            Object O=iterator.next();
            info_ok=null;
            boolean ok=(O!=null);
            if (ok) {
               info_ok=(InfoTrack) O;
               ok=(info_ok.is_a_super_track);
            }
            if (ok) ok=(info_ok.nb_tracks_in_super_track>1);
            if (ok) ok=(info_ok.n0_reel_super_track<=n_reel);
            if (ok) ok=(info_ok.n1_reel_super_track>=n_reel);

            if (ok) {
               if (l==null) l=new LinkedList();
               l.add(O);
            }
      } //while
      return l;
}


/**
 * Works on a sorted copy of the list, so the caller's order is unchanged. It tests each track's
 * own span n0_reel..n1_reel against the reference. Null comes back when nothing qualifies.
 */
public LinkedList liste_better_notes(float f_min,float f_max, int n0_ref, int n1_ref,LinkedList l_infos_ok){
// renvoie les super-tracks de fréquence dans [f_min,f_max]
// qui recouvrent suffisamment l'intervalle [n0_ref,n1_ref]

   int debut_recouvrement=0;
   int fin_recouvrement  =0;
   int largeur_recouvrement=0;
   LinkedList NotesOK=null;
   // Truncated to int. For a reference of 0..1000 this is 750.
   int delta_ref=(int) ((n1_ref-n0_ref)*COEFF_RECOUVREMENT_NOTES_SYNCHRONES);

   Object tab[]=l_infos_ok.toArray();
   Comparator comp=MyComparators.InfoOK_increasing_n0_reel_Comparator();
   Arrays.sort(tab,comp);
   InfoTrack info_ok;

   for (int i_array=0;i_array<tab.length;i_array++){
         info_ok=(InfoTrack) tab[i_array];

         boolean ok= ( info_ok.is_a_super_track && (info_ok.nb_tracks_in_super_track>1) );

         if (ok) ok=(info_ok.f_reelle<=f_max);      // fréquence assez petite ok
         if (ok) ok=(info_ok.f_reelle>=f_min);      // fréquence assez grande ok

         if (ok) {
            debut_recouvrement=max(info_ok.n0_reel,n0_ref) ;
            fin_recouvrement  =min(info_ok.n1_reel,n1_ref) ;
            largeur_recouvrement=fin_recouvrement-debut_recouvrement;
            ok=(largeur_recouvrement>=0);
         }

         if (ok) {
            int largeur_2=(info_ok.n1_reel-info_ok.n0_reel);
            // The overlap must reach the smaller of the two required lengths. Against a 0..1000
            // reference, a track at 200..600 needs min(750, 300) = 300, and its overlap of 400
            // passes.
            ok=(largeur_recouvrement >=min(delta_ref,(int) (largeur_2*COEFF_RECOUVREMENT_NOTES_SYNCHRONES))) ;
         }

         if (ok) {
            if (NotesOK==null) NotesOK= new LinkedList();
            NotesOK.add(info_ok);
         }

   } // for (int i_array=0;i_array<tab.length;i_array++)


   return NotesOK;

}

/**
 * Copies the frequency and weight of each entry from getInfosDeltaF into a note. The notes come
 * out in increasing frequency, because regroupeInfosDeltaF sorts by frequency and supprime_hms
 * keeps that order.
 */
public InfoNote[] getMeilleuresNotes(InfoTrack [] tab_infos_ok){

      if (tab_infos_ok==null) return null;

      LinkedList infos_deltaf=getInfosDeltaF(tab_infos_ok);
      if (infos_deltaf==null) return null;

      Object [] tab_deltaf=infos_deltaf.toArray();

      InfoNote [] tab_notes=new InfoNote[tab_deltaf.length];
      InfoDeltaF df;

      for (int i=0;i<tab_deltaf.length;i++){

         tab_notes[i]=new InfoNote();

         df=(InfoDeltaF) tab_deltaf[i];
         tab_notes[i].frequences=df.delta_f;
         tab_notes[i].poids=df.poids;

      }
      return tab_notes;
}

/**
 * Same wrapping around getInfosDeltaF2. Here the notes follow the order of the input tracks.
 */
public InfoNote[] getMeilleuresNotes2(InfoTrack [] tab_infos_ok){

      if (tab_infos_ok==null) return null;

      LinkedList infos_deltaf=getInfosDeltaF2(tab_infos_ok);
      if (infos_deltaf==null) return null;

      Object [] tab_deltaf=infos_deltaf.toArray();

      InfoNote [] tab_notes=new InfoNote[tab_deltaf.length];
      InfoDeltaF df;

      for (int i=0;i<tab_deltaf.length;i++){

         tab_notes[i]=new InfoNote();

         df=(InfoDeltaF) tab_deltaf[i];
         tab_notes[i].frequences=df.delta_f;
         tab_notes[i].poids=df.poids;

      }
      return tab_notes;
}

/**
 * getIntervals uses this variant. It keeps the heaviest GCD candidates, returns them sorted by
 * increasing frequency, and carries the union and intersection spans into each note. So notes[0]
 * is the lowest kept frequency, not the heaviest.
 */
public InfoNote[] getMeilleuresNotes3(InfoTrack [] tab_infos_tracks){

      if (tab_infos_tracks==null) return null;

      LinkedList infos_deltaf=getInfosDeltaF3(tab_infos_tracks);
      if (infos_deltaf==null) return null;

      Object tab_deltaf[]=null;

      // A single candidate needs an absolute weight of at least SEUIL_MOD2_RELATIVE_FOR_NOTES, 0.1
      // by default.
      if (infos_deltaf.size()==1){
         InfoDeltaF if_d=(InfoDeltaF) infos_deltaf.getFirst();
         if (if_d.poids<SEUIL_MOD2_RELATIVE_FOR_NOTES) return null;
      }

      // With several candidates, the floor becomes 0.1 times the top weight when that weight is
      // above 1. For weights 5, 0.8 and 0.3 the floor is 0.5, so 5 and 0.8 are kept.
      if (infos_deltaf.size()>1){
         tab_deltaf=sort_deltaf_by_decreasing_poids_and_return_array(infos_deltaf) ;
         InfoDeltaF if_d=(InfoDeltaF) tab_deltaf[0];
         float seuil_mod2=SEUIL_MOD2_RELATIVE_FOR_NOTES;
         if (if_d.poids>1) seuil_mod2*=if_d.poids;
         infos_deltaf=new LinkedList();
         for (int i=0;i<tab_deltaf.length;i++){
            if_d=(InfoDeltaF) tab_deltaf[i];
            if (if_d.poids >= seuil_mod2){
               infos_deltaf.add(if_d);
            }
            else {
              // The array is sorted by decreasing weight, so once one entry falls below the floor,
              // every later one does too.
              i=tab_deltaf.length; // arrete la boucle;
            }
         }
      }


      if (infos_deltaf.size()<1) return null;

      // retrie par f en croissant :
      if (infos_deltaf.size()>1) sort_deltaf_by_increasing_deltaf(infos_deltaf)  ;

      tab_deltaf=infos_deltaf.toArray();

      InfoNote [] tab_notes=new InfoNote[tab_deltaf.length];
      InfoDeltaF df;
      InfoNote i_n;

      for (int i=0;i<tab_deltaf.length;i++){

         tab_notes[i]=i_n=new InfoNote();


         df=(InfoDeltaF) tab_deltaf[i];
         i_n.frequences=df.delta_f;
         i_n.poids=df.poids;

         i_n.n0_union        =df.n0_union   ;
         i_n.n1_union        =df.n1_union   ;

         i_n.n0_intersection =df.n0_intersection;
         i_n.n1_intersection =df.n1_intersection;

      }
      return tab_notes;
}

/**
 * List variant. Only tracks whose super-track starts at or after min_n0_debut_note and ends at or
 * after min_n1_fin_note are used.
 */
public InfoNote[] getMeilleuresNotes(LinkedList infos_ok, int min_n0_debut_note, int min_n1_fin_note ){

      if (infos_ok==null) return null;

      LinkedList infos_deltaf=getInfosDeltaF(infos_ok,min_n0_debut_note,min_n1_fin_note);
      if (infos_deltaf==null) return null;

      Object [] tab_deltaf=infos_deltaf.toArray();

      InfoNote [] tab_notes=new InfoNote[tab_deltaf.length];
      InfoDeltaF df;

      for (int i=0;i<tab_deltaf.length;i++){

         tab_notes[i]=new InfoNote();

         df=(InfoDeltaF) tab_deltaf[i];
         tab_notes[i].frequences=df.delta_f;
         tab_notes[i].poids=df.poids;

      }
      return tab_notes;
}


/**
 * Sorts the input list in place by increasing frequency, then merges neighbours that lie within 25
 * % of each other. The later entry absorbs the earlier one: their frequencies are averaged by
 * weight, f0 takes the minimum, the weights add up and nb_pistes grows by 1. With fewer than two
 * entries the input list itself comes back.
 */
public LinkedList regroupeInfosDeltaF(LinkedList infos_deltaf_){

      if (infos_deltaf_==null) return null;
      if (infos_deltaf_.size()<2)  return infos_deltaf_;

      sort_deltaf_by_increasing_deltaf(infos_deltaf_)  ;
      LinkedList infos_deltaf=null;
      InfoDeltaF old_df=null;
      InfoDeltaF info_df=null;

      Iterator iterator=infos_deltaf_.iterator();
      boolean regroupe=false;

      while (iterator.hasNext()){
            Object O=iterator.next();
            if (O!=null){
               info_df=(InfoDeltaF) O;
               if (old_df!=null){
                  // Each entry is compared with the running merged entry, not with the raw earlier
                  // value. For 100, 120 and 145 at equal weights: 120 merges into 110 with weight
                  // 2, then 145 is above 137.5 and stays separate.
                  regroupe=(info_df.delta_f<= 1.25F*old_df.delta_f);
                  if (regroupe) {
                     info_df.nb_pistes++;
                     info_df.delta_f=(old_df.delta_f*old_df.poids+info_df.delta_f*info_df.poids)/(old_df.poids+info_df.poids);
                     info_df.f0=Math.min(old_df.f0,info_df.f0);
                     info_df.poids=old_df.poids+info_df.poids;
                  }
                  else {
                     if (infos_deltaf==null) infos_deltaf=new LinkedList();
                     infos_deltaf.add(old_df);
                  }
               }
            }
            // The merged entry becomes the reference for the next comparison. An unmerged one is
            // already stored in the result.
            old_df=info_df;
      } // while (iterator.hasNext())

      // The last reference is never followed by another comparison, so it is added here.
      if (old_df!=null){
         if (infos_deltaf==null) infos_deltaf=new LinkedList();
         infos_deltaf.add(old_df);
      }

      return infos_deltaf;

}

/**
 * Expects entries in increasing frequency, as regroupeInfosDeltaF leaves them. Each entry takes in
 * the later entries it explains as harmonics, adding their weight and count to its own, and only
 * the unmarked entries are returned. Entry 0 is never marked, so two or more inputs always give a
 * non-null list.
 */
public LinkedList supprime_hms(LinkedList infos_deltaf_){

      if (infos_deltaf_==null) return null;
      if (infos_deltaf_.size()<2)  return infos_deltaf_;

      Object tab_delta_f[]=infos_deltaf_.toArray();
      InfoDeltaF df;

      // Flags are cleared first, since the same objects may come back from an earlier call.
      for (int i=0;i<tab_delta_f.length;i++){
         df=(InfoDeltaF) tab_delta_f[i];
         df.is_hm=false;
      }

      for (int i=0;i<tab_delta_f.length;i++){
         df=(InfoDeltaF) tab_delta_f[i];
         float fond=df.delta_f;
         // Only entries above the current one are tested, so a candidate fundamental is always the
         // lower frequency of the pair.
         for (int i_hm=i+1;i_hm<tab_delta_f.length;i_hm++){
            InfoDeltaF df_hm=(InfoDeltaF) tab_delta_f[i_hm];
            if (df_hm.is_hm==false){
               boolean is_hm;
               // Only multiples below 3.5, so up to the 3rd harmonic, are considered.
               is_hm=(df_hm.delta_f<3.5F*fond);
               if (is_hm) {
                  float delta_hm=df_hm.delta_f/fond;
                  delta_hm-=Math.round(delta_hm);
                  if (delta_hm<0) delta_hm=-delta_hm ;
                  // The ratio must lie within 0.25 of a whole number. For 100, 200, 310 and 450:
                  // 200 (ratio 2.0) and 310 (ratio 3.1) are absorbed by 100, while 450 (ratio 4.5)
                  // is above 3.5 times 100, and against 200 its ratio of 2.25 is off by exactly
                  // 0.25, so it stays.
                  is_hm=(delta_hm<0.25);
               }
               if (is_hm) {
                  df.nb_pistes++;
                  df.poids+=df_hm.poids;
               }
               df_hm.is_hm=is_hm;
            }
         }
      }

      // Null only if nothing survives, which cannot happen with two or more inputs.
      LinkedList infos_deltaf=null;
      for (int i=0;i<tab_delta_f.length;i++){
         df=(InfoDeltaF) tab_delta_f[i];
         if (df.is_hm==false) {
            if (infos_deltaf==null) infos_deltaf=new LinkedList();
            infos_deltaf.add(df);
         }
      }

      return infos_deltaf;

}

/**
 * Row i is built from element i with itself (j=0) and with its next neighbour (j=1). The last row
 * uses only itself.
 */
public PoidsRelatifEntreInfos [] getPoidsRelatif(InfoTrack [] if_ok){

   if (if_ok==null) return null;
   PoidsRelatifEntreInfos tab[]=new PoidsRelatifEntreInfos[if_ok.length];

   for (int i=0;i<if_ok.length;i++){
      tab[i]=new PoidsRelatifEntreInfos();
      // Pairs are limited to the element and its immediate neighbour, so the last element gets
      // just one entry.
      int nb_pds=((if_ok.length-i)>2)?2:(if_ok.length-i);
      for (int j=0;j<nb_pds;j++){
         tab[i].ComputePoidsRelatif(if_ok[i+j],j);
      }
   }
   return tab;
}

public PoidsRelatifEntreInfos [] getPoidsRelatif(LinkedList infos_ok){
   InfoTrack [] if_ok=sort_notes_by_increasing_better_f_reelle_and_return_array(infos_ok);
   return getPoidsRelatif(if_ok);
}

/**
 * Passes num_track=-1 and nb_pistes_energy=-1, so there is no group filter and no energy-based
 * selection, only the time bounds.
 */
private PoidsRelatifEntreInfos []getPoidsRelatif(LinkedList infos_ok, int min_n0_debut_note, int min_n1_fin_note ){
   InfoTrack [] if_ok=sort_notes_by_increasing_better_f_reelle_and_return_array(infos_ok,min_n0_debut_note,min_n1_fin_note,-1,-1);
   return getPoidsRelatif(if_ok);
}

/**
 * Keeps every pairwise entry whose weight is above 0.02 % of the largest weight, turns it into a
 * candidate with the weight divided by the duration, then merges close frequencies and removes
 * harmonics. A self entry (j==0) gets f0=0, and a pair entry gets the super-track frequency of the
 * row's first track.
 */
public LinkedList getInfosDeltaF(LinkedList infos_ok, int min_n0_debut_note, int min_n1_fin_note ){

      // About 2e-4: the weight floor relative to the overall maximum.
      final float SEUIL_RELATIF_POIDS_DELTAF   = 0.00020000001F;
      if (infos_ok==null) return null;

      LinkedList infos_deltaf=null;

      PoidsRelatifEntreInfos [] poids = getPoidsRelatif(infos_ok,min_n0_debut_note,min_n1_fin_note) ;
      float poids_max=0;
      if (poids==null) return null;
      for (int i=0;i<poids.length;i++){
         poids_max=(poids_max>poids[i].poids_max)?poids_max:poids[i].poids_max;
      }
      float seuil_poids=poids_max*SEUIL_RELATIF_POIDS_DELTAF;

      InfoDeltaF info_deltaf;
      // Once one row's self entry is accepted, j0 becomes 1, so the self entries of every later
      // row are skipped and only their pair entries remain.
      int j0=0;
      for (int i=0;i<poids.length;i++){
         PoidsRelatifEntreInfos p=poids[i];
         if (p.poids_max>seuil_poids){
            for (int j=j0;j<p.duree.length;j++){
               if (p.poids[j]>seuil_poids){
                  if (j==0) {
                    j0=1;
                    info_deltaf=new InfoDeltaF(p.delta_f[j],0,p.poids[j]/p.duree[j]);
                  }
                  else {
                    info_deltaf=new InfoDeltaF(p.delta_f[j],p.if_ok[0].f_reelle_super_track,p.poids[j]/p.duree[j] );
                  }
                  if (infos_deltaf==null) infos_deltaf=new  LinkedList();
                  infos_deltaf.add(info_deltaf);
               }
            }
         }
      }

      // Merging must come first: supprime_hms expects the increasing order that
      // regroupeInfosDeltaF leaves.
      LinkedList info_df_grp=regroupeInfosDeltaF(infos_deltaf);
      LinkedList info_df_sans_hms=supprime_hms(info_df_grp);

      return info_df_sans_hms;
}

/**
 * Same steps as the list variant, applied to an array that is already built.
 */
public LinkedList getInfosDeltaF(InfoTrack [] tab_infos_ok ){

      final float SEUIL_RELATIF_POIDS_DELTAF   = 0.00020000001F;
      if (tab_infos_ok==null) return null;

      LinkedList infos_deltaf=null;

      PoidsRelatifEntreInfos [] poids = getPoidsRelatif(tab_infos_ok) ;
      float poids_max=0;
      if (poids==null) return null;
      for (int i=0;i<poids.length;i++){
         poids_max=(poids_max>poids[i].poids_max)?poids_max:poids[i].poids_max;
      }
      float seuil_poids=poids_max*SEUIL_RELATIF_POIDS_DELTAF;

      InfoDeltaF info_deltaf;
      int j0=0;
      for (int i=0;i<poids.length;i++){
         PoidsRelatifEntreInfos p=poids[i];
         if (p.poids_max>seuil_poids){
            for (int j=j0;j<p.duree.length;j++){
               if (p.poids[j]>seuil_poids){
                  if (j==0) {
                    j0=1;
                    info_deltaf=new InfoDeltaF(p.delta_f[j],0,p.poids[j]/p.duree[j]);
                  }
                  else {
                    info_deltaf=new InfoDeltaF(p.delta_f[j],p.if_ok[0].f_reelle_super_track,p.poids[j]/p.duree[j] );
                  }
                  if (infos_deltaf==null) infos_deltaf=new  LinkedList();
                  infos_deltaf.add(info_deltaf);
               }
            }
         }
      }

      LinkedList info_df_grp=regroupeInfosDeltaF(infos_deltaf);
      LinkedList info_df_sans_hms=supprime_hms(info_df_grp);

      return info_df_sans_hms;
}

/**
 * Runs Euclid's algorithm on floats, with the quotient rounded to the nearest integer, so a
 * remainder within 2.5 % of the dividend counts as zero. For 301 and 200: the quotient 2 leaves
 * -99, which is corrected to 101 with quotient 1. Then 200/101 rounds to 2 and leaves -2, which is
 * within 5. The result is 101 + (-2)/2 = 100.
 */
public float PGCD(float F1, float F2){

    float dividende=Math.max(F1,F2);
    float diviseur =Math.min(F1,F2);

    int quotient=1;
    float reste=0;

    // If the smaller value is already within 2.5 % of the larger, the loop is skipped and the
    // larger value is returned: PGCD(1000, 20) gives 1000.
    boolean fini=(diviseur <= SEUIL_PGCD*dividende);

    while ((dividende>=F_MINI)&& !fini){
       // Math.round may round up, making the remainder negative. The step below brings it back
       // into the positive range.
       quotient=Math.round(dividende/diviseur);
       reste=dividende -quotient*diviseur;
       fini=(Math.abs(reste) <= SEUIL_PGCD*dividende);
       // A negative remainder is only corrected when the loop continues, so a final small negative
       // remainder still adjusts the result through reste/quotient.
       if ((!fini)&&(reste<0)){
          reste+=diviseur;
          quotient--;
       }
       dividende=diviseur;
       diviseur =reste;
    }
    // Adds the last remainder spread over the last quotient, which spreads the leftover error. For
    // 300 and 200 the remainder is 0 and the result is exactly 100.
    float PGCD_=dividende+reste/quotient;
    return PGCD_;
}

/**
 * Brings each frequency down to the GCD by dividing it by its rounded multiple, then averages the
 * two by weight. For F1=200 with weight 1 and F2=301 with weight 3: the GCD is 100, 301/3=100.33
 * and 200/2=100, so the result is (100.33*3+100)/4, about 100.25.
 */
public float PGCD(float F1, float F2, float Poids1, float Poids2){
// moyenne pondérée de F1 et F2 ramenées au pgcd

    if (F1 == F2) return F1;

    float dividende=Math.max(F1,F2);
    float diviseur =Math.min(F1,F2);

    // Swaps so that F1 is the larger value while each weight stays with its own frequency.
    if (diviseur == F1) {
      float tmp=Poids2;
      Poids2=Poids1;
      Poids1=tmp;
      F2=F1;
      F1=dividende;
    }

    int quotient=1;
    float reste=0;

    boolean fini=(diviseur <= SEUIL_PGCD*dividende);

    while ((dividende>=F_MINI)&& !fini){
       quotient=Math.round(dividende/diviseur);
       reste=dividende -quotient*diviseur;
       fini=(Math.abs(reste) <= SEUIL_PGCD*dividende);
       if ((!fini)&&(reste<0)){
          reste+=diviseur;
          quotient--;
       }
       dividende=diviseur;
       diviseur =reste;
    }
    float PGCD_=dividende+reste/quotient;
    // Math.round gives the multiple of the GCD that each frequency sits at: 3 for 301 and 2 for
    // 200 when the GCD is 100.
    F1/=Math.round(F1/PGCD_);
    F2/=Math.round(F2/PGCD_);

    return (F1*Poids1+F2*Poids2)/(Poids1+Poids2);
}



/**
 * Grouping in one pass: each unused track above F_MINI starts a group and takes in later unused
 * tracks whose GCD with the running estimate is at least F_MINI and at most 2.1 times below the
 * starting track's frequency. The weight is mean_mod_square_super_track. A group produces an entry
 * only when its total weight is positive.
 */
public LinkedList getInfosDeltaF2(InfoTrack [] tab_infos_ok ){

      InfoTrack if_ok_i=null;
      InfoTrack if_ok_j=null;

      float f_fond_ij=0;
      float poids_i;
      float f_fond_i;
      int nb_pistes=0;

      if (tab_infos_ok==null) return null;

      LinkedList infos_deltaf=null;
      InfoDeltaF db;

      poids_i=0;

      float []f_fond=new float[tab_infos_ok.length];
      boolean []used=new boolean[tab_infos_ok.length];

      for (int i=0;i<tab_infos_ok.length;i++){
         boolean ok=!used[i];
         if (ok) {
            if_ok_i=tab_infos_ok[i];
            // The start test uses >= F_MINI, while the tracks taken in at 757 need > F_MINI.
            // Tracks that fail the test at 757 are marked used so no later row revisits them.
            ok= (if_ok_i.f_reelle_super_track>=F_MINI);
         }
         if (ok){
            f_fond_i  =if_ok_i.f_reelle_super_track;
            poids_i   =if_ok_i.mean_mod_square_super_track;
            nb_pistes =1;
            for (int j=i+1;j<tab_infos_ok.length;j++){
               ok=!used[j];
               if (ok){
                  if_ok_j=tab_infos_ok[j];
                  ok= (if_ok_j.f_reelle_super_track > F_MINI);

                  if (!ok)  used[j]=true;
               }
               if (ok) {
                  f_fond_ij=PGCD(f_fond_i,if_ok_j.f_reelle_super_track);
                  ok=(f_fond_ij>=F_MINI);
                  // Compares against the starting track's original frequency, not the running
                  // estimate.
                  if (ok) ok=(if_ok_i.f_reelle_super_track/f_fond_ij <= NB_HMS_PGCD);

                  if (ok) {
                     used[j]=true;
                     nb_pistes++;
                     float poids_j=if_ok_j.mean_mod_square_super_track;
                     // Brings the running estimate down to the GCD before the weighted average.
                     // For 200 with weight 2 and 300 with weight 1: the GCD is 100 and the
                     // quotient 2, giving (100*2 + 100*1)/3 = 100 with weight 3.
                     int quotient=Math.round(f_fond_i/f_fond_ij);
                     f_fond_i=f_fond_i/quotient*poids_i+f_fond_ij*poids_j;
                     poids_i+=poids_j;
                     f_fond_i/=poids_i;

                  }
               }
            }
            // Groups whose total weight is zero or less are dropped.
            if (poids_i > 0 ) {
               f_fond[i]=f_fond_i;
               db=new InfoDeltaF();
               db.poids=poids_i   ;
               db.nb_pistes=nb_pistes  ;
               db.delta_f=f_fond_i;
               db.f0=f_fond_i;
               db.nb_pistes=nb_pistes;

               if (infos_deltaf==null) infos_deltaf=new  LinkedList();
               infos_deltaf.add(db);
            }
         } // if (ok)
      } // for (int i=0;i<tab_infos_ok.length;i++){

      return infos_deltaf;
}

/**
 * Linear scan that returns the first entry within half a semitone either way. For a frequency of
 * 100 it accepts 97.15 to 102.93. Null when the list is null or nothing matches.
 */
public InfoDeltaF find_dans_infos_delta_f(float freq, LinkedList infos_delta_f){


   if (infos_delta_f==null) return null;

 //--- on regarde s'il correspond a une deltaf à epsilon pret
   Iterator it=infos_delta_f.iterator();
   while (it.hasNext()){
      InfoDeltaF if_delta=(InfoDeltaF) it.next();
      // The tolerance is multiplicative, so the window widens with frequency.
      if (if_delta.delta_f <= freq*COEFF_MEME_NOTE && if_delta.delta_f >= freq/COEFF_MEME_NOTE)
      return if_delta;
   }
   return null;

}


/**
 * Slides a window of NB_TRACKS_PGCD tracks: every track at or above F_MINI is paired with itself
 * and the next tracks, and the GCD of each pair becomes a candidate fundamental. Candidates within
 * half a semitone of an existing entry add to it. Each entry keeps a weighted frequency plus the
 * union and intersection of the spans of the tracks that fed it. Null when no pair qualifies.
 */
public LinkedList getInfosDeltaF3(InfoTrack [] tab_infos_ok ){
      InfoTrack if_ok_i=null;
      InfoTrack if_ok_j=null;
      InfoDeltaF df=null;

      float poids_i;
      float f_fond_i ,f_fond_j=0;
      float f_fond_ij=0;

      if (tab_infos_ok==null) return null;

      LinkedList infos_deltaf=null;

      poids_i=0;
      boolean ok;

      for (int i=0;i<tab_infos_ok.length;i++){
         if_ok_i=tab_infos_ok[i];
         ok=if_ok_i.f_reelle_super_track>=F_MINI;
         if (ok){
            f_fond_i  =if_ok_i.f_reelle_super_track;
            poids_i   =if_ok_i.max_mod_square_relative_super_track;
            // Keeps the window inside the array. With the default of 3, track i pairs with i, i+1
            // and i+2.
            int j_max=min (i+NB_TRACKS_PGCD-1,tab_infos_ok.length-1);
            for (int j=i;j<=j_max;j++){
                  if_ok_j=tab_infos_ok[j];

                  f_fond_j=if_ok_j.f_reelle_super_track;
                  // The self pair is always taken, and PGCD(f, f) returns f. Other pairs need
                  // frequencies more than F_MINI apart.
                  if (j==i) ok=true;
                  else ok=(Math.abs(f_fond_i-f_fond_j)>F_MINI);

                  if (ok) {
                     // The GCD must lie between F_MINI and F_MAXI_A_GARDER.
                     f_fond_ij=PGCD(f_fond_i,f_fond_j) ;
                     ok=(f_fond_ij>=F_MINI);
                  }
                  if (ok) ok=(f_fond_ij<=F_MAXI_A_GARDER);

                  if (ok) {
                     //--- on regarde s'il correspond a une deltaf à epsilon pret

                     df=find_dans_infos_delta_f( f_fond_ij , infos_deltaf );

                     // A new entry starts with both spans equal to track i's super-track span. The
                     // lines below then widen or narrow them.
                     if (df==null){
                        df= new InfoDeltaF();
                        if (infos_deltaf==null) infos_deltaf=new  LinkedList();
                        infos_deltaf.add(df);

                        df.n0_intersection = df.n0_union   = if_ok_i.n0_reel_super_track;
                        df.n1_intersection = df.n1_union   = if_ok_i.n1_reel_super_track;

                     }

                     df.nb_pistes++;
                     float poids_j=if_ok_j.max_mod_square_relative_super_track;
                     // Geometric mean of the two relative maxima: 0.04 and 0.25 give 0.1. A weak
                     // partner therefore pulls the pair's weight down.
                     float poids_ij=(float) Math.sqrt(poids_i*poids_j);

                     // Running weighted mean of the frequency: (f0*weight + w*f)/(weight + w).
                     // delta_f then copies the result.
                     df.f0*=df.poids;
                     df.f0+=poids_ij*f_fond_ij;
                     df.poids+=poids_ij;
                     df.f0/=df.poids;
                     df.delta_f=df.f0;

                     // The union widens to cover both tracks of the pair.
                     df.n0_union =min(df.n0_union ,if_ok_i.n0_reel_super_track);
                     df.n0_union =min(df.n0_union ,if_ok_j.n0_reel_super_track);
                     df.n1_union =max(df.n1_union ,if_ok_i.n1_reel_super_track);
                     df.n1_union =max(df.n1_union ,if_ok_j.n1_reel_super_track);

                     // The intersection narrows to both tracks, and ends with n0 > n1 when the
                     // contributing spans do not all overlap.
                     df.n0_intersection =max(df.n0_intersection ,if_ok_i.n0_reel_super_track);
                     df.n0_intersection =max(df.n0_intersection ,if_ok_j.n0_reel_super_track);
                     df.n1_intersection =min(df.n1_intersection ,if_ok_i.n1_reel_super_track);
                     df.n1_intersection =min(df.n1_intersection ,if_ok_j.n1_reel_super_track);

                  } // if (ok) {
            }// for (int j=i;j<=j_max;j++){
          } //if (ok)
      } // for (int i=0;i<tab_infos_ok.length;i++){
      return infos_deltaf ;
}

/**
 * Merges each interval into the next when they touch exactly (it.n0 == old_it.n1) and their first
 * notes lie within half a semitone. The weighted frequency and summed weight go into the later
 * object. An interval that is not merged is kept only if it is longer than the minimum.
 */
private Interval []regroupe_intervals(Interval[] its, float duree_min_interval_s){
   // Converted to samples: 0.05 s at F_ECH=8000 gives 400.
   int DUREE_MIN_INTERVAL_ECHS=(int)(duree_min_interval_s*F_ECH);

   LinkedList new_its=null;
   float coeff_demi_ton=(float) Math.exp(LOG_DEMI_TON/2);
   float un_sur_coeff_demi_ton=1/coeff_demi_ton ;

   if (its==null) return null;
   if (its.length<2) return its;
   Interval it,old_it;
   old_it=its[0];
   float f_moy;


   for (int i=1;i<its.length;i++){
      it=its[i];

      boolean ok=(it.notes != null) ;
      // Only exactly adjacent intervals merge. A gap or an overlap of even one sample keeps them
      // apart.
      if (ok) ok=(it.n0==old_it.n1);
      if (ok) ok=(old_it.notes != null);
      if (ok) {
         float rf=old_it.notes[0].frequences/it.notes[0].frequences;
         // The ratio of the first notes must lie within 2^(±1/24).
         ok=(( rf<= coeff_demi_ton ) && ( rf>= un_sur_coeff_demi_ton));
      }
      if (ok) {
         f_moy=it.notes[0].frequences*it.notes[0].poids+old_it.notes[0].frequences*old_it.notes[0].poids;
         f_moy/=it.notes[0].poids+old_it.notes[0].poids;

         // The later interval takes the earlier start. The earlier object is then simply not
         // added.
         it.n0=old_it.n0;
         it.notes[0].poids+=old_it.notes[0].poids;
         it.notes[0].frequences=f_moy;
      }

      // Length n1-n0+1 must be strictly above the minimum.
      if ((! ok) && (old_it.n1-old_it.n0+1 > DUREE_MIN_INTERVAL_ECHS)){
            if (new_its==null) new_its=new LinkedList();
            new_its.add(old_it);
      }

      old_it=it;
   }

   // The last interval has no successor to merge into, so it is tested on its own here.
   if ((old_it.n1-old_it.n0+1 > DUREE_MIN_INTERVAL_ECHS)){
         if (new_its==null) new_its=new LinkedList();
         new_its.add(old_it);
   }

   if (new_its==null) return null;

   Object [] Obs=new_its.toArray();
   Interval []out_its=new Interval[Obs.length];
   for (int i=0;i<Obs.length;i++){
      out_its[i]=(Interval) Obs [i] ;
   }
   return out_its;

}

/**
 * Keeps intervals that have notes and whose first note's union span, n1_union-n0_union, is at
 * least the minimum in samples. Returns null when the input is empty or nothing remains.
 */
private Interval []get_only_intervals_of_sufficient_length(Interval[] its, float duree_min_interval_s){
   int DUREE_MIN_INTERVAL_ECHS=(int)(duree_min_interval_s*F_ECH);

   LinkedList new_its=null;

   if (its==null) return null;
   if (its.length<1) return null;
   Interval it;

   for (int i=0;i<its.length;i++){
      it=its[i];
      boolean ok= it.notes != null;
      // Measured on the first note's union span, not on the interval's own n0..n1.
      if (ok) ok=( (it.notes[0].n1_union-it.notes[0].n0_union) >= DUREE_MIN_INTERVAL_ECHS);
      if (ok) {
         if (new_its==null) new_its= new LinkedList();
         new_its.add(it);
      }
   } // for (int i=0;i<its.length;i++){

   if (new_its==null) return null;

   Object [] Obs=new_its.toArray();
   Interval []out_its=new Interval[Obs.length];
   for (int i=0;i<Obs.length;i++){
      out_its[i]=(Interval) Obs [i] ;
   }
   return out_its;
}


/**
 * First interval in array order whose inclusive n0..n1 contains the sample. Null when none does.
 */
public Interval getInterval_containing_n_reel(Interval[] Intervals, int n_reel){
   if (Intervals==null) return null;
   for (int i=0;i<Intervals.length;i++){
      if ((Intervals[i].n0<=n_reel)&&(Intervals[i].n1>=n_reel) ) return Intervals[i];
   }
   return null;
}

/**
 * Spreads the best-track maxima across all in-interval memories. An ascending pass and a
 * descending pass carry a running maximum, scaled at each step by the squared ratio of central
 * frequencies. Since the scales multiply out, each memory ends with the largest m_k*(f_k/f_i)^2
 * over every in-interval memory k.
 */
private void met_a_jour_max_better_mean_mod_square_dans_memoires(){
   MemoireClcDetect mem_prec=null;
   float max_better_mean_mod_square=0;
   float max_better_mod_square=0;
   MemoireClcDetect mem;

   float tmp;
// ordre croissant :
   for (int i=1;i<tab_memoire_detect.length;i++){
      mem=tab_memoire_detect[i];
      if (mem!=null && mem.is_in_interval ){
         if( mem_prec!= null) {
             // Rescales the carried maximum to this memory's frequency. Going from 220 Hz to 440
             // Hz multiplies it by 0.25, so a maximum of 8 becomes 2.
             tmp=mem_prec.info_detection.FCentraleReelle/mem.info_detection.FCentraleReelle;
             tmp*=tmp;
             max_better_mean_mod_square*=tmp;
             max_better_mod_square *=tmp;
         }
         mem.max_better_mean_mod_square=max_better_mean_mod_square=Math.max(mem.max_better_mean_mod_square,max_better_mean_mod_square);
         mem.max_better_mod_square     =max_better_mod_square     =Math.max(mem.max_better_mod_square     ,max_better_mod_square     );
         mem_prec=mem;
      }
   }
   mem_prec=null;
   max_better_mean_mod_square=0;
   max_better_mod_square=0;
// ordre decroissant :
   for (int i=tab_memoire_detect.length-1;i>=1;i--){
      // The descending pass mirrors the ascending one. The ratio is reversed because the previous
      // memory now has the higher index.
      mem=tab_memoire_detect[i];
      if (mem!=null && mem.is_in_interval ){
         if( mem_prec!= null) {
             tmp=mem.info_detection.FCentraleReelle/mem_prec.info_detection.FCentraleReelle;
             tmp*=tmp;
             max_better_mean_mod_square*=tmp;
             max_better_mod_square *=tmp;
         }
         mem.max_better_mean_mod_square=max_better_mean_mod_square=Math.max(mem.max_better_mean_mod_square,max_better_mean_mod_square);
         mem.max_better_mod_square     =max_better_mod_square     =Math.max(mem.max_better_mod_square     ,max_better_mod_square     );
         mem_prec=mem;
      }
   }
}

/**
 * Relative values divide by the memory maxima. The reset sets these to 1, and they are only
 * raised afterwards.
 */
private void init_better_mean_mod_square_relative(LinkedList infos_ok){
   if (infos_ok==null) return ;
   Iterator it=infos_ok.iterator();
   while (it.hasNext()){
      InfoTrack info_ok=(InfoTrack) it.next();
      if (info_ok.is_a_super_track) {
         // After marque_better_track_as_super_track has raised the memory maxima to at least this
         // track's own values, both ratios are at most 1.
         info_ok.mean_mod_square_relative_super_track=info_ok.mean_mod_square_super_track/info_ok.mem.max_better_mean_mod_square;
         info_ok.max_mod_square_relative_super_track =info_ok.max_mod_square_super_track /info_ok.mem.max_better_mod_square;
      }
   }
}

/**
 * Resets the group number of every track in the list, then collects all tracks linked to the
 * reference. The reference itself is marked but not included in the returned list.
 */
public LinkedList tracks_synchrones(LinkedList l_infos_ok,InfoTrack info_ok_ref,int numero_groupe_){

   if (l_infos_ok==null) return null;
   if (info_ok_ref==null) return null;

   Iterator iterator=l_infos_ok.iterator();
   InfoTrack info_ok;

   while (iterator.hasNext()){
      info_ok=(InfoTrack) iterator.next();
      // Zero means ungrouped. sous_notes_synchrones only takes tracks that still have 0.
      info_ok.numero_super_track=0;
   }
   return sous_notes_synchrones(l_infos_ok,info_ok_ref,numero_groupe_);
}


/**
 * Depth-first grouping: every ungrouped track that matches the reference is given the group number
 * and then used as a reference in turn, so linking is transitive along chains. Null when the
 * reference is already grouped or nothing matches.
 */
public LinkedList sous_notes_synchrones(LinkedList l_infos_ok,InfoTrack info_ok_ref,int numero_groupe_){


   InfoTrack info_ok;
   Iterator iterator;

   // Stops recursion at tracks that are already grouped. This is what guarantees the recursion
   // ends.
   if (info_ok_ref.numero_super_track!=0) return null;

   // Marked before the scan so the reference is skipped as a candidate of itself.
   info_ok_ref.numero_super_track=numero_groupe_;

   int debut_recouvrement=0;
   int fin_recouvrement  =0;
   int largeur_recouvrement=0;

   LinkedList NotesSynchrones=null;
   int n0_ref=info_ok_ref.n0_reel;
   int n1_ref=info_ok_ref.n1_reel;

   // seuil pour considerer le recouvrement suffisamment important entre les deux notes
   int delta_ref=(int) ((n1_ref-n0_ref)*COEFF_RECOUVREMENT_NOTES_SYNCHRONES);

   // The recursive calls iterate over the same list but only change fields, never the list itself,
   // so this outer iterator stays valid.
   iterator=l_infos_ok.iterator();

   while (iterator.hasNext()){
         info_ok=(InfoTrack) iterator.next();

         boolean ok= (info_ok.numero_super_track==0);

         if (ok) {
            // Synchronous test: frequency within COEFF_FREQ_SYNCHRONE either way, then enough time
            // overlap.
            if (ok) ok=(info_ok.f_reelle<=info_ok_ref.f_reelle*COEFF_FREQ_SYNCHRONE );
            if (ok) ok=(info_ok.f_reelle>=info_ok_ref.f_reelle/COEFF_FREQ_SYNCHRONE );

            if (ok) {
               debut_recouvrement=max(info_ok.n0_reel,n0_ref) ;
               fin_recouvrement  =min(info_ok.n1_reel,n1_ref) ;
               largeur_recouvrement=fin_recouvrement-debut_recouvrement;
               ok=(largeur_recouvrement>=0);
            }


            if (ok) {
               int largeur_2=(info_ok.n1_reel-info_ok.n0_reel);
               // The overlap must reach the smaller of 75 % of the reference's width and 75 % of
               // this track's width.
               ok=(largeur_recouvrement >=min(delta_ref,(int) (largeur_2*COEFF_RECOUVREMENT_NOTES_SYNCHRONES))) ;
            }

            if (!ok){ // même fréquence, mais sans être tout à fait synchrones :
                      // on tolère un écart de temps
               ok=(info_ok.f_reelle<=info_ok_ref.f_reelle*COEFF_FREQ_ASYNCHRONE );
               // Asynchronous fallback: a tighter frequency match (half a semitone) but a time gap
               // is allowed.
               if (ok) ok=(info_ok.f_reelle>=info_ok_ref.f_reelle/COEFF_FREQ_ASYNCHRONE );

               if (ok) {
                  debut_recouvrement=max(info_ok.n0_reel,n0_ref) ;
                  fin_recouvrement  =min(info_ok.n1_reel,n1_ref) ;
                  largeur_recouvrement=fin_recouvrement-debut_recouvrement;
                  // A negative overlap is a gap. From 0..1000 to 1300..2000 at F_ECH=8000 the gap
                  // is -300 samples, or -0.0375 s, within the -0.05 s limit.
                  ok=((largeur_recouvrement/F_ECH)>=-SEUIL_TEMPS_NOTES_ASYNCHRONES);
               }
            }

         }
         if (ok) {
            if (NotesSynchrones==null) NotesSynchrones= new LinkedList();
            NotesSynchrones.add(info_ok);
            // The recursive call has already marked info_ok, so the outer loop will not count it
            // again.
            LinkedList notes_proches=sous_notes_synchrones(l_infos_ok,info_ok,numero_groupe_);
            if (notes_proches!=null){
               Iterator sous_iterator=notes_proches.iterator();
               while (sous_iterator.hasNext()){
                  NotesSynchrones.add(sous_iterator.next());
               }
            }
         }//if (ok) {
   }// while (iterator.hasNext())
   return NotesSynchrones;
}

/**
 * Picks the group's track with the largest sum_mod_square (earliest wins a tie) and stores the
 * group totals on it. It also writes the group size into every member. Nothing is marked if no
 * track has a positive sum.
 */
public void marque_better_track_as_super_track(LinkedList liste_notes){

   float sum_mod_square_f_reelle       =0;
   float sum_mod_square                =0;
   float max_mod_square                =0;
   float max_sum_mod_square            =0;

   InfoTrack better=null;

   if (liste_notes==null) return;

   Iterator iterator;
   InfoTrack info_ok;
   int nb_notes_dans_groupe=liste_notes.size();

   iterator=liste_notes.iterator();
   // n0_min > n1_max means nothing has been seen yet, so the first non-null track initialises both
   // bounds.
   int n0_min=1;
   int n1_max=0;
   int n_total=0;
   while (iterator.hasNext()){
         info_ok=(InfoTrack) iterator.next();
         if (info_ok!=null){
            if (( n0_min > n1_max ) ) {
               n0_min=info_ok.n0_reel;
               n1_max=info_ok.n1_reel;
            }
            else {
               n0_min=min(n0_min,info_ok.n0_reel);
               n1_max=max(n1_max,info_ok.n1_reel);
            }
            // Sums each track's own length. Overlapping tracks count their shared samples twice,
            // so the mean below is per track-sample, not per span-sample.
            int delta_n=(info_ok.n1_reel-info_ok.n0_reel+1);
            n_total+=delta_n;

            // Takes the largest mean_mod_square of the members, not a per-sample peak.
            max_mod_square =Math.max(max_mod_square,info_ok.mean_mod_square);

            float poids=info_ok.sum_mod_square ;
            sum_mod_square         += poids ;
            sum_mod_square_f_reelle+=info_ok.f_reelle * poids;

            info_ok.nb_tracks_in_super_track=nb_notes_dans_groupe;

            if (info_ok.sum_mod_square > max_sum_mod_square) {
               max_sum_mod_square=info_ok.sum_mod_square;
               better=info_ok;
            }
         }
   } //while

   if (better!=null){
      better.is_a_super_track=true;
      better.n0_reel_super_track=n0_min ;
      better.n1_reel_super_track=n1_max ;

      // Frequency weighted by energy: 220 Hz with a sum of 3 and 222 Hz with a sum of 1 give 220.5
      // Hz.
      better.f_reelle_super_track=sum_mod_square_f_reelle/sum_mod_square;
      // Total energy divided by the summed member lengths.
      better.mean_mod_square_super_track=sum_mod_square/n_total;
      // The mean is scaled to the inclusive span of the union: a span of 0..999 counts 1000
      // samples.
      better.sum_mod_square_super_track = better.mean_mod_square_super_track * (better.n1_reel_super_track-better.n0_reel_super_track+1);
      better.max_mod_square_super_track=max_mod_square;

      // Only raises the memory maxima, never lowers them.
      // met_a_jour_max_better_mean_mod_square_dans_memoires later spreads them across memories.
      better.mem.max_better_mean_mod_square=Math.max(better.mem.max_better_mean_mod_square,better.mean_mod_square_super_track);
      better.mem.max_better_mod_square=Math.max(better.mem.max_better_mod_square,better.max_mod_square_super_track);

   }

}

/**
 * Two events per accepted super-track, start (DEB_NOTE) and end (FIN_NOTE), sorted by n. Null
 * comes back when no super-track qualifies.
 */
public LinkedList getListeEvt(LinkedList infos_ok_){



   InfoTrack info_ok=null;
   Evt evt=null;
   LinkedList evts=null;

   if (infos_ok_==null) return null;

   Iterator iterator=infos_ok_.iterator();

   while (iterator.hasNext()){
      Object O=iterator.next();
      boolean ok=(O!=null);
      if (ok) {
         info_ok=(InfoTrack) O;
         // Only super-tracks of more than one track with a relative maximum above 0.0001 produce
         // events.
         ok=(info_ok.is_a_super_track&&info_ok.nb_tracks_in_super_track>1&& info_ok.max_mod_square_relative_super_track > SEUIL_MOD2_RELATIVE_FOR_SUPER_TRACKS);
      }

      if (ok){
                if (evts==null) evts=new LinkedList();

                evt=new Evt(info_ok.n0_reel_super_track,constantes.DEB_NOTE,info_ok);
                evts.add(evt);

                evt=new Evt(info_ok.n1_reel_super_track,constantes.FIN_NOTE,info_ok);
                evts.add(evt);

      }
   } //while
   // Arrays.sort on objects is stable, so events the comparator ranks equal keep their insertion
   // order, with a start before its own end.
   sort_evts_by_increasing_n(evts);
   return evts;
}

/**
 * Reads LOG_DEMI_TON, so it must run after INIT_CONTEXTE. Harmonic i sits at round(12*log2 i)*10 +
 * 5: harmonic 1 at 5, harmonic 2 at 125 and harmonic 10 at 405.
 */
public void init_TAB_REF_AMP_HMS(){
   // Table span in semitones up to harmonic NB_HMS+1: ln 11/ln 2^(1/12) is about 41.5. With 10
   // points per semitone and 10 margin points this gives 425 entries.
   float lf=(float) (Math.log(NB_HMS+1)/LOG_DEMI_TON);
   lf*=NB_PTS_PAR_DEMI_TON;

   I_HM_1  =Math.round(DEMI_LARGEUR_EN_DEMI_TON*NB_PTS_PAR_DEMI_TON);
   lf+=2*I_HM_1;

   int l=Math.round(lf);
   TAB_REF_AMP_HMS=new float[l];

   for (int i_hm=1;i_hm<=NB_HMS;i_hm++){
     // Peak height falls by 1 % per harmonic: 1 for the fundamental and 0.91 for the 10th.
     float coeff_hm=1-(i_hm-1.0F)/(10*NB_HMS) ;
     // Rounded to whole semitones before scaling, so harmonics land on the semitone grid.
     int i_tab=(int) Math.round(Math.log(i_hm)/LOG_DEMI_TON); // position de l'harmonique i_hm en demi-tons
     i_tab*=NB_PTS_PAR_DEMI_TON;
     i_tab+=I_HM_1;
     // Fills the 9 points from -4 to +4 around the peak. Heights are coeff*(5-|i|)/5, so the edges
     // hold 0.2*coeff.
     for (int i_local=-I_HM_1+1;i_local< I_HM_1 ; i_local++){
        TAB_REF_AMP_HMS[i_tab+i_local]=coeff_hm * (I_HM_1-Math.abs((float) i_local))/I_HM_1;
     }
   }

}

/**
 * Walks start events (DEB_NOTE) and end events (FIN_NOTE) in increasing n, keeping the active
 * tracks in infos_ok. It emits an Interval each time a stable set of tracks can be judged. At the
 * end, intervals shorter than duree_min_interval_s are dropped, and null comes back when none is
 * left.
 */
public Interval[] getIntervals(LinkedList evts,float duree_min_interval_s ,float seuil_disparition_note_prec_s,float seuil_apparition_hms_s, int nb_tracks_min_interval, int nb_pistes_energy){

   boolean wait_for_next_evt=false;
   int old_max_n1_simultane_of_all_tracks=0;
   int debut_track =0;

   // 2^(1/48), about 1.0145: a quarter of a semitone either side, used as the interference band.
   final float COEFF_F_PLUS=(float) Math.exp(LOG_DEMI_TON/4);
   final float COEFF_F_MOINS=1/ COEFF_F_PLUS;
   // Threshold in samples. The default of 0 turns off the interference filtering below.
   final  int SEUIL_INTERFERENCE=Math.round(SEUIL_TEMPS_INTERFERENCES_S*F_ECH);

   boolean ok;
   boolean ask_immediatly_interval=false;

   // Very negative starting values so the first comparisons against them always pass.
   int dernier_n1_simultane=-50000;
   int max_n1_simultane_of_this_track=0;
   int max_n1_simultane_of_all_tracks=0;
   int num_sim_track=0;
   int n0_min_debut_note=-50000;
   int n1_min_fin_note  =-50000;

   int nb_evt_simultanes=1;
   int k_evt=0;

   LinkedList evts_fin=null;
   LinkedList intervals=null;
   Evt evt=null;
   Evt dernier_evt=null;
   Evt dernier_evt_deb=null;
   LinkedList infos_ok=null;
   if (evts==null) return null;

   // Both durations are converted to samples. A later start within SEUIL_APPARITION_HMS of the
   // previous start counts as simultaneous.
   int SEUIL_APPARITION_HMS=(int)(seuil_apparition_hms_s*F_ECH);
   int SEUIL_DISPARITION_NOTE_PRECEDENTE=(int)(seuil_disparition_note_prec_s*F_ECH);

   Iterator iterator=evts.iterator();
   int nb_pistes=0;
   int delta_n=0;

   Interval interval =null;

   // A minimum of 1 or less becomes 10000, which in practice never triggers an immediate interval.
   if (nb_tracks_min_interval <=1 ) nb_tracks_min_interval=10000;
   // Half-semitone ratio window, 2^(±1/24), for merging into the previous interval.
   float coeff_demi_ton=(float) Math.exp(LOG_DEMI_TON/2);
   float un_sur_coeff_demi_ton=1/coeff_demi_ton ;

   InfoNote[] meilleures_notes=null;
   InfoTrack[] tab_infos_tracks=null;

   // liste des fins de pistes, la plus récente en tête
   evts_fin=new LinkedList() ;

   // --- Debut traitement liste des evts---------------------------

   while (iterator.hasNext()){

      Object O=iterator.next();
      ok=(O!=null);
      if (ok) {
         k_evt++;
         evt=(Evt)O;
         // -1 marks a start event that is not yet part of any simultaneous group.
         if (evt.type_evt==constantes.DEB_NOTE){
            evt.info_track.num_simultaneous_track=-1;
         }
      }

      // No evaluation on the first event or when no track was active after the previous one. The
      // event is only registered below.
      if (ok) ok=(dernier_evt!=null);
      if (ok) ok=(dernier_evt.nb_pistes>0);

      if (ok) {
         wait_for_next_evt=false;
         // Measured from the latest start event, whatever kind of event this one is.
         delta_n=(evt.n-dernier_evt_deb.n);

         boolean find_hms=(delta_n<SEUIL_APPARITION_HMS);


         // An interval is requested at once when the current simultaneous group already has enough
         // tracks and this event is not yet another close start.
         ask_immediatly_interval=(  (nb_evt_simultanes>=nb_tracks_min_interval)&&(find_hms==false)  ) ;

         if( evt.type_evt==constantes.DEB_NOTE){
            // Starts close together are gathered into one group, and evaluation is put off until a
            // later event.
            if ( find_hms){

               wait_for_next_evt=true;

               // Débuts de pistes rapprochés (HMs, interférences) :
               // ils sont rangés dans le même groupe simultané num_sim_track
               if (dernier_evt_deb.info_track.num_simultaneous_track==-1) {
                  // A new group opens with both starts in it, and its end begins at the earlier
                  // track's super-track end.
                  num_sim_track++;
                  nb_evt_simultanes=2;
                  max_n1_simultane_of_this_track=dernier_evt_deb.info_track.n1_reel_super_track;
                  debut_track=dernier_evt_deb.n;
               }
               else {
                  nb_evt_simultanes++;
               }
                  dernier_evt_deb.info_track.num_simultaneous_track=num_sim_track;
                  evt.info_track.num_simultaneous_track=num_sim_track;
                  max_n1_simultane_of_this_track=max(max_n1_simultane_of_this_track ,evt.info_track.n1_reel_super_track);
            }
            else {
               // A start far from the previous one resets the group count to a single track.
               nb_evt_simultanes=1;
            }
         }
      }// if (ok) {

      if (ok)  ok=(wait_for_next_evt==false) ;

      // Without an immediate request, evaluation also waits until the previous event is at or past
      // the end of the last evaluated span (dernier_n1_simultane).
      if (ok) {

         // REGLE ACTUELLE POUR IMPOSER LA FIN DES NOTES
         if (ask_immediatly_interval==false) ok=(dernier_evt.n>=dernier_n1_simultane);

         // For a group, that result is replaced: the group is judged only on an immediate request
         // or once this event is far enough after the last start. The count then resets.
         if (nb_evt_simultanes>1) {
            ok =(ask_immediatly_interval);
            if (!ok) ok=(evt.n-dernier_evt_deb.n>=SEUIL_APPARITION_HMS) ;
            if (ok) nb_evt_simultanes=1;
         }

      }

      if (ok){
         if ( dernier_evt_deb != null ) {
            // Selected tracks must end at least SEUIL_DISPARITION_NOTE_PRECEDENTE after the latest
            // start.
            n1_min_fin_note=dernier_evt_deb.n+SEUIL_DISPARITION_NOTE_PRECEDENTE;
         }

         // -1 disables the group filter. On an immediate request only the current group's tracks
         // are taken, starting from the group's first start.
         int num_track_to_get=-1;
         if (ask_immediatly_interval ) {
            num_track_to_get=num_sim_track;
            n0_min_debut_note=debut_track;
            dernier_n1_simultane=n0_min_debut_note;
         }
         else{
            // Otherwise selection starts after the end of every span evaluated so far.
            dernier_n1_simultane=max_n1_simultane_of_all_tracks;
         }
         n0_min_debut_note=max(n0_min_debut_note, dernier_n1_simultane) ;

         // May reorder infos_ok in place when num_track_to_get and nb_pistes_energy are both
         // positive.
         tab_infos_tracks= sort_notes_by_increasing_better_f_reelle_and_return_array(infos_ok,n0_min_debut_note,n1_min_fin_note,num_track_to_get,nb_pistes_energy);

         if (ask_immediatly_interval){

            int old_length=(tab_infos_tracks==null)?0:tab_infos_tracks.length;
            // Saves the previous overall end so the rollback below can restore it.
            old_max_n1_simultane_of_all_tracks=max_n1_simultane_of_all_tracks;
            dernier_n1_simultane=max_n1_simultane_of_this_track ;
            max_n1_simultane_of_all_tracks=max(max_n1_simultane_of_this_track ,max_n1_simultane_of_all_tracks);

            // écarte du groupe les pistes de fréquence proche de celle
            // d'une piste terminée récemment (interférences)

            if (evts_fin!=null && tab_infos_tracks!=null && SEUIL_INTERFERENCE>0 ){

               // evts_fin holds the newest end first, so the scan can stop at the first end that
               // is too old.
               Iterator it_fin=evts_fin.iterator();
               boolean fini=false;

               LinkedList new_infos_ok=null;

               while (it_fin.hasNext()&&!fini){

                  Evt evt_f=(Evt) it_fin.next();
                  // Ends earlier than the selection start minus SEUIL_INTERFERENCE are too old to
                  // interfere.
                  fini=( evt_f.n< n0_min_debut_note-SEUIL_INTERFERENCE ) ;
                  if (!fini){

                     // Only tracks from outside the group can interfere with it.
                     if ( evt_f.info_track.num_simultaneous_track!=num_track_to_get ) {
                        float f_ref=evt_f.info_track.f_reelle_super_track;
                        float f_ref_plus =f_ref * COEFF_F_PLUS ;
                        float f_ref_moins=f_ref * COEFF_F_MOINS ;
                        for (int i=0;i<tab_infos_tracks.length;i++){
                           InfoTrack if_ref=tab_infos_tracks[i];
                           if (if_ref.num_simultaneous_track==num_track_to_get){
                              if ( if_ref.f_reelle_super_track <= f_ref_plus && if_ref.f_reelle_super_track >= f_ref_moins ){
                                 // Negating the group number takes the track out of the group
                                 // without deleting it. With f_ref=440, tracks between 433.7 and
                                 // 446.4 Hz are removed.
                                 if_ref.num_simultaneous_track=-num_track_to_get;
                              }
                           }
                        }
                     }
                  }
               }


               // Gathers the members that survived the interference test.
               for (int i=0;i<tab_infos_tracks.length;i++){
                  if (tab_infos_tracks[i].num_simultaneous_track==num_track_to_get ){
                     if (new_infos_ok==null) new_infos_ok=new LinkedList();
                     new_infos_ok.add(tab_infos_tracks[i]);
                  }
               }

               if (new_infos_ok==null) tab_infos_tracks=null;
               else {
                  // Re-selects only when some members were removed, with the same bounds and group
                  // number.
                  if (new_infos_ok.size()!=tab_infos_tracks.length){
                     tab_infos_tracks=sort_notes_by_increasing_better_f_reelle_and_return_array(new_infos_ok,n0_min_debut_note,n1_min_fin_note,num_track_to_get,nb_pistes_energy);
                  }
               }

            }

            // Immediate path: the group must still have enough tracks after removal, otherwise the
            // state is rolled back.
            ok=tab_infos_tracks!=null;

            // -- Recalcule n0 et n1 de num_track_to_get

            if (ok) ask_immediatly_interval=(tab_infos_tracks.length>=nb_tracks_min_interval) ;

            // If the group shrank but is still large enough, its span is recomputed from the
            // remaining tracks' super-track bounds.
            if (ok && ask_immediatly_interval && tab_infos_tracks.length < old_length){
               min_max_float n0_n1_g=get_min_max_n0_n1_reel_groupe(tab_infos_tracks);
               dernier_n1_simultane=(int) n0_n1_g.max_data;
               max_n1_simultane_of_all_tracks=max(old_max_n1_simultane_of_all_tracks,dernier_n1_simultane);
               debut_track=(int) n0_n1_g.min_data;
            }

            // Restores the overall end saved before the request. Evaluation goes on only if the
            // selection start is not before that end.
            if (!ok||!ask_immediatly_interval){
               dernier_n1_simultane=old_max_n1_simultane_of_all_tracks;
               max_n1_simultane_of_all_tracks      =old_max_n1_simultane_of_all_tracks; // RETOUR ARRIERE DONC
               ok=(n0_min_debut_note      >=dernier_n1_simultane  );
            }
         }

         if (ok) ok=(tab_infos_tracks!=null);
      }

      // At least NB_TRACK_VALID_NOTE selected tracks are required.
      if (ok) ok=(tab_infos_tracks.length >=NB_TRACK_VALID_NOTE );

      if (ok) {

         // notes[0] is the lowest-frequency candidate kept (see getMeilleuresNotes3).
         meilleures_notes=getMeilleuresNotes3 (tab_infos_tracks);

         Interval old_interval=null;
         // Merging with the previous interval is tried only on the normal path and only when
         // candidates exist.
         boolean intersect_old=((interval!=null)&&(ask_immediatly_interval==false)&&(meilleures_notes!=null));

         // la nouvelle note recouvre-t-elle l'intervalle précédent ?
         if (intersect_old) intersect_old=(interval.n1 >= meilleures_notes[0].n0_union+SEUIL_DISPARITION_NOTE_PRECEDENTE );
         // The previous interval must still run SEUIL_DISPARITION_NOTE_PRECEDENTE samples past the
         // new union start, and must begin before the new union end.
         if (intersect_old) intersect_old=(interval.n0 <= meilleures_notes[0].n1_union );

         float min_freq=0;

         if (intersect_old) {

            // Checks whether the new note is a multiple of the old one, or the old one of the new:
            // both are brought down to their weighted GCD.
            min_freq=Math.min(meilleures_notes[0].frequences,interval.notes[0].frequences);
            float pgcd=PGCD(meilleures_notes[0].frequences,interval.notes[0].frequences,meilleures_notes[0].poids,interval.notes[0].poids);
            float rf=pgcd/min_freq;
            // For 440 and 220 Hz the GCD is 220, and 220/220=1 falls inside the window, so an
            // octave merges into the lower note.
            ok=(( rf<= coeff_demi_ton ) && ( rf> un_sur_coeff_demi_ton));
            if (ok) {
               old_interval=interval;
               min_freq=pgcd;
            }
            else {
               // If they do not match, the heavier note wins: clearing notes marks the previous
               // interval to be overwritten in place.
               ok=meilleures_notes[0].poids > interval.notes[0].poids ;
               if (ok){
                  interval.notes=null;  // l'intervalle précédent est remplacé
                  old_interval =interval;
               }
            }

          }

            if ((meilleures_notes!=null)&&(ok)){

               // A reused interval stays at its position in the list. Only its fields change.
               if (old_interval!=null) {
                  interval=old_interval;
                  if (interval.notes!=null){
                      interval.n1= max(interval.n1, meilleures_notes[0].n1_union );
                      // Weights add up into the new notes array, which replaces interval.notes
                      // below, and the frequency becomes the GCD.
                      meilleures_notes[0].poids+=interval.notes[0].poids;
                      meilleures_notes[0].frequences=min_freq;
                  }
                  else{
                      // The overwritten interval takes the new note's union span.
                      interval.n0= meilleures_notes[0].n0_union ;
                      interval.n1= meilleures_notes[0].n1_union ;
                  }
               }
               else {
                  // by default
                  interval=new Interval();
                  // A new interval defaults to the first note's union span.
                  interval.n0= meilleures_notes[0].n0_union ;
                  interval.n1= meilleures_notes[0].n1_union ;
                  // An immediate interval spans from the group's first start to the group's end
                  // instead.
                  if (ask_immediatly_interval){
                      interval.n0=debut_track;
                      interval.n1=dernier_n1_simultane ;
                  }
               }
               interval.type_evt=dernier_evt.type_evt;
               interval.nb_pistes=nb_pistes;
               interval.notes=meilleures_notes;
               interval.tab_infos_tracks=tab_infos_tracks;
               if (intervals==null) intervals=new LinkedList();
               // Only newly created intervals are appended. Reused ones are already in the list.
               if (old_interval==null) intervals.add(interval);
            }
         }

         // Ends are handled for every event, evaluated or not: the track leaves the active list
         // and goes to the front of evts_fin.
         if (evt.type_evt==constantes.FIN_NOTE){
            evts_fin.add(0,evt) ;  // fin de piste, la plus récente en tête
            infos_ok.remove(evt.info_track);
            // The group count drops only when the ending track belongs to the current group.
            if (evt.info_track.num_simultaneous_track==num_sim_track ) nb_evt_simultanes--;
            nb_pistes--;
         }

         // Starts are recorded after evaluation, so the new track takes part only from the next
         // event on.
         if (evt.type_evt==constantes.DEB_NOTE){
           dernier_evt_deb=evt;
           // début de piste
           if (infos_ok==null) infos_ok=new LinkedList();
           infos_ok.add(evt.info_track);
           nb_pistes++;
         }

         // Active count after this event. The next iteration reads it to decide whether to
         // evaluate.
         evt.nb_pistes=nb_pistes;
         dernier_evt=evt;

   } // while (iterator.hasNext())

   if (intervals==null) return null;

   interval=(Interval) intervals.getFirst();

   Object [] Obs=intervals.toArray();


   Interval []its=new Interval[Obs.length];
   for (int i=0;i<its.length;i++){
      its[i]=(Interval) Obs [i] ;
   }
   // The final result keeps only intervals long enough by their first note's union span, and is
   // null when none remains.
   Interval []final_intervals=get_only_intervals_of_sufficient_length(its, duree_min_interval_s) ;

   return final_intervals;

}

/**
 * The tracks must have gone through compute_super_tracks first: getListeEvt reads the super-track
 * fields that it fills.
 */
public Interval[] get_intervals_from_infos_tracks(LinkedList infos_tracks,float duree_min_interval_s, float seuil_disparition_note_prec_s,float seuil_apparition_hms_s, int nb_tracks_min_interval, int nb_pistes_energetiques){

   if (infos_tracks==null) return null;
   LinkedList evts=  getListeEvt( infos_tracks);
   Interval[] Intervals=getIntervals(evts,duree_min_interval_s,seuil_disparition_note_prec_s,seuil_apparition_hms_s, nb_tracks_min_interval,nb_pistes_energetiques);
   return  Intervals;

}

/**
 * Groups tracks greedily. The strongest remaining track pulls in its linked tracks, the group's
 * best track becomes the super-track, and the group is removed; this repeats until no track is
 * left. Each round removes at least its reference track, so the loop ends. Afterwards the maxima
 * are spread across memories and relative values are computed over the caller's list.
 */
public void compute_super_tracks(LinkedList infos_tracks){

   LinkedList TracksSynchrones=null;
   InfoTrack info_track=null;

   if (infos_tracks==null) return;
   // Works on a copy so the caller's list keeps its order and members.
   LinkedList local_infos_tracks=new LinkedList();
   Iterator iterator=infos_tracks.iterator();
   while (iterator.hasNext()) {
      local_infos_tracks.add(iterator.next());
   }
   // Resets grouping flags and computes each track's real span and frequency before any comparison
   // uses them.
   init_n0_n1_freel_is_better(local_infos_tracks);

   // Strongest first, so each round's reference is the remaining track with the largest energy.
   sort_notes_by_decreasing_sum_square_module(local_infos_tracks);
   int numero_groupe_=1;

   while (local_infos_tracks!=null){

         iterator=local_infos_tracks.iterator();
         if (iterator.hasNext()){
            info_track=(InfoTrack) iterator.next();
            // tracks_synchrones resets group numbers only among the remaining tracks, so tracks
            // already removed keep their group numbers.
            TracksSynchrones=tracks_synchrones(local_infos_tracks,info_track,numero_groupe_);
         }
         // The reference is not in the list tracks_synchrones returns, so it is added here.
         if (TracksSynchrones!=null) TracksSynchrones.add(info_track);
         else {
            TracksSynchrones=new LinkedList();
            TracksSynchrones.add(info_track);
         }
         marque_better_track_as_super_track(TracksSynchrones);

         iterator=TracksSynchrones.iterator();
         while (iterator.hasNext()){
            local_infos_tracks.remove(iterator.next());
         }

         // Null ends the loop.
         if (local_infos_tracks.size()==0) local_infos_tracks=null;

         numero_groupe_++;
   }
   // Must follow every marque_better_track_as_super_track call, since those raise the memory
   // maxima that are spread here.
   met_a_jour_max_better_mean_mod_square_dans_memoires();
   init_better_mean_mod_square_relative(infos_tracks);
}

/**
 * Sorts through an array and refills the same list, so the caller sees the new order. The sort is
 * stable.
 */
public void sort_notes_by_decreasing_sum_square_module (LinkedList l_infos_tracks) {

   if (l_infos_tracks==null) return;

   Comparator comp=MyComparators.InfoTrack_decreasing_sum_square_module_Comparator();

   Object array_infos_tracks[]=l_infos_tracks.toArray();

   Arrays.sort (array_infos_tracks,comp);

   l_infos_tracks.clear();

   for (int i=0; i< array_infos_tracks.length;i++){
      l_infos_tracks.add(array_infos_tracks[i]);
   }
}

/**
 * Sorts the array in place.
 */
public void sort_notes_by_decreasing_sum_square_module (InfoNote [] notes) {

   if (notes==null) return;

   Comparator comp=MyComparators.InfoNote_decreasing_module_Comparator();

   Arrays.sort (notes,comp);

}

/**
 * Reorders the given list in place by sample index.
 */
public void sort_evts_by_increasing_n (LinkedList evts) {

   if (evts==null) return;

   Comparator comp=MyComparators.evt_increasing_n_Comparator();

   Object array_evts[]=evts.toArray();

   Arrays.sort (array_evts,comp);

   evts.clear();

   for (int i=0; i< array_evts.length;i++){
      evts.add(array_evts[i]);
   }
}
public void sort_notes_by_increasing_n0_reel (LinkedList l_infos_tracks) {

   if (l_infos_tracks==null) return;

   Comparator comp=MyComparators.InfoOK_increasing_n0_reel_Comparator();

   Object array_infos_tracks[]=l_infos_tracks.toArray();

   Arrays.sort (array_infos_tracks,comp);

   l_infos_tracks.clear();

   for (int i=0; i< array_infos_tracks.length;i++){
      l_infos_tracks.add(array_infos_tracks[i]);
   }

}

public void sort_tracks_by_increasing_better_f_reelle (LinkedList l_infos_tracks) {

   if (l_infos_tracks==null) return;

   Comparator comp=MyComparators.InfoOK_increasing_better_f_reelle_Comparator();

   Object array_infos_tracks[]=l_infos_tracks.toArray();

   Arrays.sort (array_infos_tracks,comp);

   l_infos_tracks.clear();

   for (int i=0; i< array_infos_tracks.length;i++){
      l_infos_tracks.add(array_infos_tracks[i]);
   }

}

public void sort_notes_by_decreasing_better_sum_square_module (LinkedList l_infos_tracks) {

   if (l_infos_tracks==null) return;

   Comparator comp=MyComparators.InfoTrack_decreasing_better_sum_square_module_Comparator();

   Object array_infos_tracks[]=l_infos_tracks.toArray();

   Arrays.sort (array_infos_tracks,comp);

   l_infos_tracks.clear();

   for (int i=0; i< array_infos_tracks.length;i++){
      l_infos_tracks.add(array_infos_tracks[i]);
   }

}


/**
 * Returns a new array sorted by frequency. The list keeps its order.
 */
public InfoTrack[] sort_notes_by_increasing_better_f_reelle_and_return_array (LinkedList l_infos_ok ) {

   if (l_infos_ok==null) return null;

   Comparator comp=MyComparators.InfoOK_increasing_better_f_reelle_Comparator();

   Object array_infos_ok[]=l_infos_ok.toArray();

   Arrays.sort (array_infos_ok,comp);

   InfoTrack tab[]=new InfoTrack[array_infos_ok.length];
   for (int i=0;i<tab.length;i++){
      tab[i]=(InfoTrack) array_infos_ok[i];
   }

   return tab ;

}


/**
 * Selects tracks by group, strength and time bounds, returning them by increasing frequency, or
 * null when none qualifies. Each track's tmp_ok is overwritten. With num_track <= 0 there is no
 * group filter and no energy selection.
 */
public InfoTrack[] sort_notes_by_increasing_better_f_reelle_and_return_array (LinkedList l_infos_ok, int min_n0_debut_note, int min_n1_fin_note, int num_track ,int nb_pistes_energy) {

   LinkedList ll_infos_ok=l_infos_ok;

   if (l_infos_ok==null) return null;

   InfoTrack if_ok;
   boolean ok;
   // A group number of zero or less means every group is accepted.
   boolean ok_track=(num_track<=0);

   // Ici, je filtre les piste_energy les plus energetiques :
   if ( (nb_pistes_energy >0) && !ok_track){
      // Reorders the caller's list in place by decreasing energy.
      sort_notes_by_decreasing_better_sum_square_module(l_infos_ok) ;

      // Keeps only the first nb_pistes_energy members of the group, strongest first. A shorter
      // list is used whole, with no group check at this step.
      if (l_infos_ok.size() > nb_pistes_energy){
         ll_infos_ok=new LinkedList();
         Iterator iterator=l_infos_ok.iterator();
         while ( iterator.hasNext() && nb_pistes_energy >0){
            if_ok=(InfoTrack) iterator.next();
            ok=(if_ok.num_simultaneous_track==num_track);
            if (ok) {
               ll_infos_ok.add(if_ok);
               nb_pistes_energy--;
            }
         }
      }
   }

   // If the group filter found nothing above, this array is empty and the method returns null
   // below.
   InfoTrack [] tab=sort_notes_by_increasing_better_f_reelle_and_return_array(ll_infos_ok);

   // je marque les tracks retenues selon les criteres passés :

   int k=0;

   for (int i=0; i< tab.length;i++){
      if_ok=tab[i];
      ok=ok_track;
      if (ok==false) ok=(if_ok.num_simultaneous_track==num_track) ;
      // Time bounds use the super-track span: start at or after min_n0_debut_note, end at or after
      // min_n1_fin_note.
      if (ok) ok=(if_ok.n0_reel_super_track >= min_n0_debut_note ) ;
      if (ok) ok=(if_ok.n1_reel_super_track >= min_n1_fin_note   ) ;
      if (ok) k++;
      // Marks the choice so the second pass can copy exactly the k tracks counted.
      if_ok.tmp_ok=ok;
   }

   if (k==0) return null;

   InfoTrack tab1[]=new InfoTrack[k];
   k=0;
   for (int i=0; i< tab.length;i++){
      if_ok=tab[i];
      if (if_ok.tmp_ok){
         tab1[k++]=if_ok;
      }
   }
   return tab1;

}

/**
 * Reorders the list in place by increasing delta_f, stably.
 */
public void sort_deltaf_by_increasing_deltaf (LinkedList l_delta_f) {

   if (l_delta_f==null) return;

   Comparator comp=MyComparators.InfoDeltaF_increasing_delta_f_Comparator();

   Object array_delta_f[]=l_delta_f.toArray();

   Arrays.sort (array_delta_f,comp);

   l_delta_f.clear();

   for (int i=0; i< array_delta_f.length;i++){
      l_delta_f.add(array_delta_f[i]);
   }

}

/**
 * Returns a new array sorted by decreasing weight. The list keeps its order.
 */
public Object [] sort_deltaf_by_decreasing_poids_and_return_array (LinkedList l_delta_f) {

   if (l_delta_f==null) return null;

   Comparator comp=MyComparators.InfoDeltaF_decreasing_poids_Comparator();
   Object array_delta_f[]=l_delta_f.toArray();
   Arrays.sort (array_delta_f,comp);
   return array_delta_f ;

}

/**
 * Prints one interval: times in seconds relative to t_init rounded to 0.01, the track count, then
 * every candidate note. The first candidate is labelled as the one kept.
 */
public void print_notes(Interval interval,double t_init, int k_note,NotesEtFrequences notes){

   if (interval==null) return;

   // Sample indices become seconds: n0=16000 at F_ECH=8000 is 2.0 s before t_init is subtracted.
   double t0=interval.n0 / F_ECH -t_init;
   double t1=interval.n1 / F_ECH -t_init;

   System.out.print("INTERVALLE "+String.valueOf(k_note));
   System.out.print (", t0="+String.valueOf(Math.round(100.0*t0)/100.0));
   System.out.print (", t1="+String.valueOf(Math.round(100.0*t1)/100.0));
   if (interval.tab_infos_tracks==null) System.out.print (", nb tracks ="+0);
   else System.out.print (", nb tracks = "+String.valueOf(interval.tab_infos_tracks.length));


   if (interval.notes==null) {
      System.out.println(", nb notes possibles="+0);
      return ;
   }
   System.out.println(", nb notes possibles= "+String.valueOf(interval.notes.length));

   for (int i=0;i<interval.notes.length;i++){

      InfoNote info_note;

      info_note=interval.notes[i];

      note_detaillee detail=notes.details_note(info_note.frequences);

      if (i==0) System.out.print("NOTE RETENUE : ") ;
      else System.out.print("       note possible : ") ;

      System.out.println ( detail.nom_note_global
                            + " decalee de"+
                            String.valueOf( detail.decalage_en_demi_ton )
                            + " demis-tons"+
                            ", (poids = "+String.valueOf(info_note.poids)+")"

                            );

   }

}

/**
 * Prints the first candidate only, followed by the interval times. Does nothing when there are no
 * notes.
 */
public void print_first_note(Interval interval,double t_init, int k_note,NotesEtFrequences notes){

   if (interval==null) return;
   if (interval.notes==null) return;

   InfoNote info_note;
   info_note=interval.notes[0];
   note_detaillee detail=notes.details_note(info_note.frequences);
   System.out.print ( detail.nom_note_global
                            + " decalee de"+
                            String.valueOf( detail.decalage_en_demi_ton )
                            + " demis-tons"+
                            ", (poids = "+String.valueOf(info_note.poids)+")"

                            );
   double t0=interval.n0 / F_ECH -t_init;
   double t1=interval.n1 / F_ECH -t_init;

   System.out.print (", t0="+String.valueOf(Math.round(100.0*t0)/100.0));
   System.out.println(", t1="+String.valueOf(Math.round(100.0*t1)/100.0));
}

/**
 * Prints a track's note, its own times and its group number. For a super-track it also prints the
 * group span and size.
 */
public void print_note(InfoTrack info_ok,double t_init, int k_note,NotesEtFrequences notes){

   note_detaillee detail=notes.details_note(info_ok.f_reelle);
   System.out.print ("Note  "+String.valueOf(k_note));
   System.out.print(" : "+detail.nom_note_global
                            + " decalee de"+
                            String.valueOf( detail.decalage_en_demi_ton )
                            + " demis-tons");

   // Uses n0_reel/n1_reel, which init_n0_n1_freel_is_better fills.
   double t0=info_ok.n0_reel / F_ECH ;
   double t1=info_ok.n1_reel / F_ECH ;

   System.out.print (", t0="+String.valueOf(Math.round(100.0*(t0-t_init))/100.0));
   System.out.print (", t1="+String.valueOf(Math.round(100.0*(t1-t_init))/100.0));

   System.out.print(" , numero groupe= "+String.valueOf( info_ok.numero_super_track ) );

   if (info_ok.is_a_super_track){

      t0=info_ok.n0_reel_super_track / F_ECH ;
      t1=info_ok.n1_reel_super_track / F_ECH ;

      System.out.print (", t0_groupe="+String.valueOf(Math.round(100.0*(t0-t_init))/100.0));
      System.out.print (", t1_groupe="+String.valueOf(Math.round(100.0*(t1-t_init))/100.0));

      System.out.println(" , nb_notes= "+String.valueOf(info_ok.nb_tracks_in_super_track));
   }
}

/**
 * Builds the note scale from the first multi-track super-track in start order, taken as C, and
 * prints every multi-track super-track after it.
 */
public void affiche_notes_Assuming_First_is_DO_4(LinkedList l_infos_ok){

   NotesEtFrequences notes=null;
   System.out.println("NOTES DETECTEES, EN SUPPOSANT QUE LA PREMIERE EST UN DO OCTAVE 4");

   if (l_infos_ok==null) return;

   Comparator comp=MyComparators.InfoOK_increasing_n0_reel_Comparator();

   Object array_infos_ok[]=l_infos_ok.toArray();

   Arrays.sort (array_infos_ok,comp);

   int k_note=1;
   double t_init=0;

   for (int i=0;i<array_infos_ok.length;i++){


      InfoTrack info_ok=(InfoTrack) array_infos_ok[i];
      if ((notes==null)&&(info_ok.is_a_super_track)&&(info_ok.nb_tracks_in_super_track>1)){
         double DO_REF=info_ok.f_reelle_super_track;
         // A is 9 semitones above C: a C at 261.63 Hz gives 440.0 Hz.
         double LA_REF=Math.exp(Math.log(DO_REF)+9*Math.log(2.0)/12);
         notes=new NotesEtFrequences(  info_ok.f_reelle_super_track  /4,
                                       info_ok.f_reelle_super_track*4 ,
                                       LA_REF)         ;

      }
      if ((notes!=null)&&(info_ok.is_a_super_track)&&(info_ok.nb_tracks_in_super_track>1)){
         if (k_note==1) t_init=info_ok.n0_reel / F_ECH;
         print_note( info_ok,t_init,k_note++,notes);
      }
   } // for (int i=0;i<array_infos_ok.length;i++) {


}

/**
 * Starts from the absolute scale, moves it by the first super-track's offset in semitones, then
 * prints each multi-track super-track on the moved scale.
 */
public void affiche_notes_Assuming_First_is_GOOD(LinkedList l_infos_ok){

   NotesEtFrequences notes=null;
   if (l_infos_ok==null) return;

   Comparator comp=MyComparators.InfoOK_increasing_n0_reel_Comparator();

   Object array_infos_ok[]=l_infos_ok.toArray();

   Arrays.sort (array_infos_ok,comp);

   int k_note=1;
   double t_init=0;
   System.out.println("NOTES DETECTEES, EN PARTANT DE LA NOTE ABSOLUE LA PLUS PROCHE DE LA PREMIERE");
   notes=new NotesEtFrequences( F_MINI,
                                F_MAXI,
                                F_LA)         ;

   for (int i=0;i<array_infos_ok.length;i++){

      InfoTrack info_ok=(InfoTrack) array_infos_ok[i];

      if ((k_note==1)&&(info_ok.is_a_super_track)){
         note_detaillee detail=notes.details_note(info_ok.f_reelle);
         // The offset in semitones becomes a frequency ratio: exp(n*ln 2/12) = 2^(n/12).
         double coeff_decalage=Math.exp( detail.decalage_en_demi_ton*notes.LOG_DEMI_TON);
         notes =new NotesEtFrequences( F_MINI*coeff_decalage,
                                       F_MAXI*coeff_decalage,
                                       F_LA  *coeff_decalage)      ;
      }
      if ((info_ok.is_a_super_track)&&(info_ok.nb_tracks_in_super_track>1)){
         if (k_note==1) t_init=info_ok.n0_reel / F_ECH;
         print_note( info_ok,t_init,k_note++,notes);
      }
   } // for (int i=0;i<array_infos_ok.length;i++) {


}

/**
 * Prints every interval in detail, then a one-line summary per interval. Times are measured from
 * the first interval's start.
 */
public void affiche_notes(Interval[] intervals){

   NotesEtFrequences notes=null;

   if (intervals==null ) return;

   int k_note=1;
   double t_init=0;

   if (intervals==null){
      System.out.println("AUCUNE NOTE DETECTEE");
      return;
   }

   notes=new NotesEtFrequences( F_MINI,
                                F_MAXI,
                                F_LA)         ;

   System.out.println("DETAIL DES NOTES DETECTEES");

   for (int i=0;i<intervals.length;i++) {

      Interval interval=intervals[i];

      if (k_note==1) t_init=interval.n0 / F_ECH;

      print_notes(interval, t_init, k_note++,notes);


   } // for (int i=0;i<intervals.length;i++)


   // The second pass recomputes t_init from the first interval, so both listings share the same
   // origin.
   System.out.println("RESUME DES NOTES DETECTEES");
   k_note=1;
   for (int i=0;i<intervals.length;i++) {
      Interval interval=intervals[i];

      if (k_note==1) t_init=interval.n0 / F_ECH;

      print_first_note(interval, t_init, k_note++,notes);


   } // for (int i=0;i<intervals.length;i++)

}

/**
 * Reads LOG_DEMI_TON, which INIT_CONTEXTE sets; both constructors run INIT_CONTEXTE. New values
 * apply to the next compute_super_tracks.
 */
public void set_parametres_regroupement( float COEFF_RECOUVREMENT_NOTES_SYNCHRONES_,
                                         float SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON_,
                                         float SEUIL_TEMPS_NOTES_ASYNCHRONES_,
                                         float SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON_
                                       ) {
   COEFF_RECOUVREMENT_NOTES_SYNCHRONES          =COEFF_RECOUVREMENT_NOTES_SYNCHRONES_ ;
   SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON      =SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON_   ;
   SEUIL_TEMPS_NOTES_ASYNCHRONES                =SEUIL_TEMPS_NOTES_ASYNCHRONES_ ;
   SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON     =SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON_  ;

   // The semitone thresholds become frequency ratios, 2^(n/12).
   COEFF_FREQ_SYNCHRONE  =Math.exp( SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON   * LOG_DEMI_TON ) ;
   COEFF_FREQ_ASYNCHRONE =Math.exp( SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON  * LOG_DEMI_TON ) ;
}

/**
 * Resets grouping state and turns each track's decimated position and instantaneous frequency into
 * real values. compute_super_tracks calls it before grouping.
 */
public void init_n0_n1_freel_is_better(LinkedList l_infos_ok){
    if (l_infos_ok==null) return ;
    Iterator iterator;
    InfoTrack info_ok;
    MemoireClcDetect mem;

    iterator=l_infos_ok.iterator();

    while (iterator.hasNext()){
         info_ok=(InfoTrack) iterator.next();
         info_ok.is_a_super_track=false;
         info_ok.numero_super_track=0;
         mem=info_ok.mem;
         // Decimated index times the decimation factor, minus the Bessel group delay: 100*8 - 30 =
         // 770.
         info_ok.n0_reel=Math.round( info_ok.n0_ok_decim * mem.info_detection.coeff_decimation - mem.info_detection.retard_de_groupe_bessel);
         // The end uses n0+nb, one past the last decimated sample: (100+50)*8 - 30 = 1170.
         info_ok.n1_reel=Math.round((info_ok.n0_ok_decim + info_ok.nb_ok_decim ) * mem.info_detection.coeff_decimation - mem.info_detection.retard_de_groupe_bessel);

         // Mean instantaneous frequency weighted by squared modulus, scaled to Hz and offset by
         // the filter's central frequency.
         info_ok.f_reelle  = info_ok.sum_w_inst/info_ok.sum_mod_square;
         info_ok.f_reelle *= mem.freq_reelle_sur_w_inst;
         info_ok.f_reelle += mem.info_detection.FCentraleReelle;

    }
}

/**
 * Span of the tracks' own n0_reel..n1_reel. Null when the list is null, empty, holds only nulls,
 * or the span is inverted.
 */
public min_max_float get_min_max_n0_n1_reel (LinkedList l_infos_ok){
   int max_n1=0;
   int min_n0=1;

   if (l_infos_ok==null) return null;

   Iterator iterator=l_infos_ok.iterator();
   boolean debut=true;
   while (iterator.hasNext()){
      InfoTrack info_ok=(InfoTrack) iterator.next();
      if (info_ok!=null){
         if (debut) {
            max_n1=info_ok.n1_reel;
            min_n0=info_ok.n0_reel;
            debut=false;
         }
         else {
            max_n1=(info_ok.n1_reel>max_n1)?info_ok.n1_reel:max_n1;
            min_n0=(info_ok.n0_reel<min_n0)?info_ok.n0_reel:min_n0;
         }
      }
   }
   min_max_float f;
   // The starting values 1 and 0 fail this test, so an empty list gives null.
   if (max_n1>=min_n0) {
      f=new min_max_float(min_n0,max_n1);
      return f;
   }
   return null;

}

/**
 * Same on super-track bounds. Null only when the list is null or holds no non-null track.
 */
public min_max_float get_min_max_n0_n1_reel_groupe (LinkedList l_infos_ok){
   int max_n1=0;
   int min_n0=1;

   if (l_infos_ok==null) return null;

   Iterator iterator=l_infos_ok.iterator();
   boolean debut=true;
   while (iterator.hasNext()){
      InfoTrack info_ok=(InfoTrack) iterator.next();
      if (info_ok!=null){
         if (debut) {
            max_n1=info_ok.n1_reel_super_track;
            min_n0=info_ok.n0_reel_super_track;
            debut=false;
         }
         else {
            max_n1=(info_ok.n1_reel_super_track>max_n1)?info_ok.n1_reel_super_track:max_n1;
            min_n0=(info_ok.n0_reel_super_track<min_n0)?info_ok.n0_reel_super_track:min_n0;
         }
      }
   }
   // Unlike the variant above, an inverted span is still returned.
   if (!debut){
      min_max_float f=new min_max_float(min_n0,max_n1);
      return f;
   }
   return null;
}

/**
 * Array variant on super-track bounds. Null when the array is null or empty. Elements must be
 * non-null.
 */
public min_max_float get_min_max_n0_n1_reel_groupe (InfoTrack tab_infos_ok[]){
   int max_n1=0;
   int min_n0=1;

   if (tab_infos_ok==null) return null;
   if (tab_infos_ok.length<=0) return null;

   InfoTrack  info_ok;

   int i=0;
   info_ok=tab_infos_ok[i++];
   max_n1=info_ok.n1_reel_super_track;
   min_n0=info_ok.n0_reel_super_track;

   while (i< tab_infos_ok.length){
      info_ok=tab_infos_ok[i];
      max_n1=(info_ok.n1_reel_super_track>max_n1)?info_ok.n1_reel_super_track:max_n1;
      min_n0=(info_ok.n0_reel_super_track<min_n0)?info_ok.n0_reel_super_track:min_n0;
      i++;
   }

   min_max_float f=new min_max_float(min_n0,max_n1);
   return f;
}



/**
 * Span of the non-null intervals. Null when there is none.
 */
public min_max_float get_min_max_n0_n1_Interval (Interval [] its){

   int max_n1=0;
   int min_n0=1;

   if (its==null) return null;

   boolean debut=true;

   for (int i=0;i<its.length;i++){
      Interval it=its[i];
      if (it!=null){
         if (debut) {
            max_n1=it.n1;
            min_n0=it.n0;
            debut=false;
         }
         else {
            max_n1=(it.n1>max_n1)?it.n1:max_n1;
            min_n0=(it.n0<min_n0)?it.n0:min_n0;
         }
      }
   }
   if (!debut) {
      min_max_float f=new min_max_float(min_n0,max_n1);
      return f;
   }
   return null;
}

/**
 * Counts halvings of the sample rate. The first loop halves while F_MAXI stays below about 0.1945
 * of the rate, the second while F_MINI stays below about 0.1607 of the rate. For F_ECH=44100,
 * F_MAXI=2000 and F_MINI=50 this gives 3 initial halvings (0.0454 becomes 0.363) and then 5 more
 * (F_MINI's 0.00907 becomes 0.290).
 */
public void CALC_NBS_DECIM()
{ // Calcule les facteurs de decimation :
// NB_DECIM_INIT : nb de décimations par deux tant que F_MAXI/F_ECH
// reste sous 0.25/sqrt(2)*1.1

 NB_DECIM_INIT=0;
 double f_min_sur_fe=F_MINI/F_ECH;
 double f_max_sur_fe=F_MAXI/F_ECH;
 double Trv=0.25/Math.sqrt(2)*1.1;
 while(f_max_sur_fe < Trv)
 {
  NB_DECIM_INIT++;
  f_max_sur_fe*=2;
  f_min_sur_fe*=2;
 }

// NB_DECIM : nb de décimations par deux supplémentaires tant que
// F_MINI/F_ECH reste sous 0.25/sqrt(2)/1.1
 Trv=0.25/Math.sqrt(2)/1.1;
 // Continues from the value F_MINI has after the initial halvings.
 NB_DECIM=0;
 while(f_min_sur_fe < Trv)
 {
  NB_DECIM++;
  f_min_sur_fe*=2;
 }

 return;
}

/**
 * Total samples over all analysed levels. For 4096, 3 and 5 this is 512+256+128+64+32+16 = 1008.
 */
public int LongueurListeDecim(int LGN_BUFFER, int NB_DECIM_INIT, int NB_DECIM)
{
 int NTrv;
 // Length of the first analysed level after the initial decimation.
 int nb_ech=LGN_BUFFER>>NB_DECIM_INIT;

 NTrv=nb_ech;
 for (int i_decim=1;i_decim <= NB_DECIM;i_decim++)
 {
  // Each further level is half the previous one, rounded down by the shift.
  NTrv>>=1;
  nb_ech+=NTrv;
 }
 return nb_ech;
}

/**
 * Raises every memory's squared-modulus threshold to its relative share of the given peak.
 * Thresholds are never lowered here.
 */
public void met_a_jour_module_max(float square_module_max){
   MemoireClcDetect[] memoires=tab_memoire_detect;
   for (int i=1;i<memoires.length;i++){
      MemoireClcDetect mem=memoires[i];
      mem.SeuilMod2=Math.max(mem.SeuilMod2,square_module_max*mem.seuil_mod2_relative_mod2_max);
   }
}

/**
 * Raises each threshold to 9 times the memory's own maximum squared modulus. Like the method
 * above, it never lowers one.
 */
public void met_a_jour_seuils_sur_bruit(){
   MemoireClcDetect mem;
   for (int i=1;i<tab_memoire_detect.length;i++){
      mem=tab_memoire_detect[i];
      mem.SeuilMod2=Math.max(mem.SeuilMod2,mem.max_mod_square*SEUIL_MOD2_RELATIVE_NOISE);
   }
}

// GENERATION DE CODE POUR UN FILTRE DE BUTTERWORTH de nb_cellules cellules,
// la dernière cellule applique le gain global et décime de increment

public void code_butterworth(LinkedList instructions,double f0_norm_6db,int nb_cellules,
                             float []tab_src,float []tab_dst,
                             int longueur,int n0_src,int n0_dst,int increment)
{
 // Builds an order-2N low-pass from N second-order cells. Each cell is added as one instruction.
 // The last cell also applies the overall gain and keeps one sample out of increment.
 int ordre_flt=2*nb_cellules;
 my_transfert H = new my_transfert();
 // Pre-warping for the bilinear transform: tan(π*f).
 double w0=Math.sin(Math.PI*f0_norm_6db)/Math.cos(Math.PI*f0_norm_6db);

 // correction pour que w0 corresponde à l'atténuation de 6 db
 double Trv=0.5/ordre_flt;
 // Moves the corner so the -6 dB point lands on f0. |H|²=1/4 needs (w/wc)^(2N)=3, so wc =
 // w0/3^(1/(2N)), about w0/1.071 for N=8.
 Trv=Math.exp(Math.log(3.0)*Trv);
 w0/=Trv;

 // pôles d'indices k0, k0+2, ... < 3*ordre_flt
 int k0;
 // With an even order, poles start at angle π(2N+1)/(2N) and step by π/N: for N=8, k runs 17, 19,
 // 21, 23, which gives 4 cells. An odd order starts at the real pole at angle π.
 if ((ordre_flt&1)==1) k0=2*ordre_flt;
 else k0=2*ordre_flt+1;

 float []local_src=tab_src;
 float gain_global=1;

 for (;k0<3*ordre_flt;k0+=2)
 {
  // The cell whose next pole index would reach 3N is the last one. It is built with the gain and
  // the decimation step.
  boolean fin=(k0+2>=3*ordre_flt);
  double angle=Math.PI*k0/(2*ordre_flt);
  double Cs=Math.cos(angle);

  H.numerator.deg   = 0;
  H.numerator.coef[0] = 1.0;
  if (k0==2*ordre_flt) {
   // pôle réel
   H.denominator.deg = 1;
   H.denominator.coef[0] = 1.0;
   H.denominator.coef[1] = 1.0/w0;
  }
  else {
   H.denominator.deg = 2;
   H.denominator.coef[0] = 1.0;
   H.denominator.coef[1] = -2.0*Cs/w0;
   H.denominator.coef[2] = 1.0/(w0*w0);
  }

  H=H.transform_abcd(1,-1,1,1);  // transformation bilinéaire

  float moins_a1=(float) (-H.denominator.coef[1]);
  float moins_a2=(float) (-H.denominator.coef[2]);
  // Accumulates (1+a1+a2)/4 over all cells. The last cell applies the product, since the earlier
  // cells are built without gain.
  gain_global=(float) (gain_global*((1-moins_a1-moins_a2)/4.0));

  if (!fin) {
   flt_1z_float_float rec_flt_1z_float_float = new flt_1z_float_float(moins_a1,moins_a2,
                       local_src,tab_dst,longueur,n0_src,n0_dst,1);
   instructions.add(rec_flt_1z_float_float);
  }
  else {
   flt_1z_float_float_k rec_flt_1z_float_float_k = new flt_1z_float_float_k(moins_a1,moins_a2,gain_global,
                       local_src,tab_dst,longueur,n0_src,n0_dst,increment);
   instructions.add(rec_flt_1z_float_float_k);
  }
  // After the first cell, every cell filters the output of the previous one, in place in tab_dst.
  local_src=tab_dst;
  n0_src=n0_dst;
 }
}

public void code_filtrage_decimation(LinkedList instructions)
{
   int longueur,increment_decim;
   int n0_src,n0_dst;
   float A1,gain_k;

   // GENERATION DU CODE POUR LE FILTRE de préaccentuation coupe-bas à FREQU_COUPURE_PASSE_HAUT:

   longueur  =LGN_BUFFER;
// destination de la préaccentuation :
   float []Dst_=liste_decim;

   n0_src =0;
   n0_dst =0;

   // One-pole high-pass at FREQU_COUPURE_PASSE_HAUT: A1 = -exp(-2π*10/F_ECH). At 44100 Hz, A1 is
   // about -0.99858 and the gain about 0.99929.
   A1=(float) -Math.exp(-FREQU_COUPURE_PASSE_HAUT*2*Math.PI/F_ECH);
   gain_k=(float) ((1-A1)/2);

   // Writes LGN_BUFFER filtered samples to the start of liste_decim. It is the first instruction,
   // so every later stage reads its output.
   premier_traitement= new flt_passe_haut_initial( A1,gain_k,
                           BufferSrcShort,liste_decim,longueur,this);

   instructions.add(premier_traitement);

   if (NB_DECIM_INIT > 0)
   {
    // The initial decimation by 2^NB_DECIM_INIT works in place on liste_decim, with the cut at
    // 0.5/2^k of F_ECH, as in every later stage. k=3 keeps 512 of 4096 samples.
    increment_decim=1<<NB_DECIM_INIT;
    double f0_norm_6db=0.5/increment_decim;
    code_butterworth(instructions,
                         f0_norm_6db,NB_CEL_BUT,
                         liste_decim,liste_decim,
                         longueur,n0_src,n0_dst,increment_decim);
    longueur/=increment_decim;
   }


 // GENERATION DU CODE POUR LES NB_DECIM FILTRES de décimation
 // (donc NB_DECIM+1 sources differentes)

   increment_decim=2;
   // Each extra level halves the previous one. liste_decim needs 2*LGN_BUFFER: with no initial
   // decimation, the levels are 4096+2048+... samples for a 4096 frame, below 8192.
   for (int i=1;i<=NB_DECIM;i++)
   {
     // Each level reads the previous block and is written right after it. With a 512-sample first
     // level, level 1 sits at 512..767 and level 2 at 768..895.
     n0_src = n0_dst;
     n0_dst+= longueur;
     // Always 0.25 here, since every extra stage halves the rate.
     double f0_norm_6db=0.5/increment_decim;
     code_butterworth(instructions,
                         f0_norm_6db,NB_CEL_BUT,
                         liste_decim,liste_decim,
                         longueur,n0_src,n0_dst,increment_decim);
     // The next stage works on the halved length.
     longueur/=increment_decim;
   }
}




// GENERATION DE CODE POUR LA DEMODULATION ET LE FILTRAGE PAR BESSEL

public double code_mulsincos_bessel_et_renvoie_retgrp(LinkedList instructions,double f_centrale,double f0_norm_6db, float [] tab_re_im,ClcDetect clc_detect_)
{
 int k0;
 float moins_a1,moins_a2;
 my_transfert H = new my_transfert();
 mul_sin_cos_k rec_mul_sin_cos_k;
 flt_1z_re_im rec_flt_1z_re_im;
 // retards de groupe normalisés des filtres de Bessel, selon le nb de cellules :
 double [] RetGrpBess={1.2,2.6,3.6,4.36,4.99};


 // pôles de Bessel normalisés, rangés par nb de cellules
 // (1 pôle pour 1 cellule, puis 2, 3, 4 et 5)

 double [] re_poles_bessel=
 {
 -0.7587481140709448, -0.7289586444962712,
 -1.003530941850928, -1.140018898231797,
 -1.002452412251339, -0.6751336320481554,
 -1.26263566550893, -1.176082970317012,
 -0.9870562356130274, -0.6414952559755986,
 -1.378645670443496, -1.317550286495251,
 -1.188537087791208, -0.9731756356282508,
 -0.6191947558634453
 };

 double [] im_poles_bessel=
 {
 0.4380634279059808, -0.9207898168175978,
 -0.3004948194607824, -0.2327904326657524, -0.704742651920619,
 -1.205578811370667, -0.1960456842053748, -0.5911495025792888,
 -0.9974850061865084, -1.435726312058751, -0.1728106190362116,
 -0.5201391866523785, -0.8733385205892487, -1.239814159144543,
 -1.639685327151712

 };


// multiplication par sin et cos à f_centrale, le gain est mis à jour plus bas
 rec_mul_sin_cos_k = new mul_sin_cos_k( 1,
                              lut_sin_cos,
                              liste_decim,
                              tab_re_im,
                              LGN_BUFFER>>NB_DECIM_INIT,
                              NB_DECIM+1,
                              (float) f_centrale);

 // One instruction demodulates every level: NB_DECIM+1 blocks, starting with a block of
 // LGN_BUFFER>>NB_DECIM_INIT samples. Its gain is set only after the filter chain is built.
 instructions.add(rec_mul_sin_cos_k);

 // Pre-warped bandwidth, tan(π*f0_norm_6db), used to scale the normalised Bessel poles.
 double w0_6db=Math.sin(Math.PI*f0_norm_6db)/Math.cos(Math.PI*f0_norm_6db);

 // Table entry for the number of cells divided by the pre-warped bandwidth, then mapped back
 // through 1/(2*atan(1/r)).
 double retard_de_groupe=RetGrpBess[NB_CEL_BES-1];
 retard_de_groupe/=w0_6db;
 retard_de_groupe=1/(2*Math.atan(1/retard_de_groupe));

 double gain_global=1;

 // indice du premier pôle pour NB_CEL_BES cellules
 k0=1+NB_CEL_BES*(NB_CEL_BES-1)/2;
 // Poles are stored by cell count, so the first pole for N cells is at N(N-1)/2: index 6 for 4
 // cells, covering indices 6 to 9.
 k0--;

 for (int i_cell_bess=1;i_cell_bess<=NB_CEL_BES; i_cell_bess++)
 {
  double wn_bessel,csi_bessel;

  // Natural frequency of the pole is its magnitude.
  wn_bessel=re_poles_bessel[k0]*re_poles_bessel[k0]+im_poles_bessel[k0]*im_poles_bessel[k0];
  wn_bessel=Math.sqrt(wn_bessel);
  // Damping is -Re(p)/|p|, so the cell's denominator is 1 + 2ζs/ωn + s²/ωn².
  csi_bessel=-re_poles_bessel[k0]/wn_bessel;

  H.numerator.deg   = 0;
  H.numerator.coef[0] = 1.0;
  H.denominator.deg = 2;
  H.denominator.coef[0] = 1;

  // Cell denominator in terms of the pole's natural frequency and damping.
  H.denominator.coef[1] = 2 * csi_bessel/ wn_bessel;
  H.denominator.coef[2] = 1 / (wn_bessel * wn_bessel);

  // Scales s by 1/w0 so the normalised prototype moves to the target bandwidth.
  H.denominator.coef[1] /= w0_6db;
  H.denominator.coef[2] /= (w0_6db*w0_6db);

  H=H.transform_abcd(1,-1,1,1);  // transformation bilinéaire

  moins_a1=(float) (-H.denominator.coef[1]);
  moins_a2=(float) (-H.denominator.coef[2]);

  // Filters the interleaved real and imaginary data in place over all levels.
  rec_flt_1z_re_im = new flt_1z_re_im(moins_a1,moins_a2,tab_re_im,tab_re_im,LGN_BUFFER>>NB_DECIM_INIT,NB_DECIM+1);
  instructions.add(rec_flt_1z_re_im) ;
  // Per-cell normalisation factor (1+a1+a2)/4, accumulated over the chain.
  gain_global*=(1-moins_a1-moins_a2)/4;
  k0++;
 }

 // The object is already in the instruction list, so setting its gain here changes the instruction
 // that will run. The factor 2 scales the product of the cell gains.
 rec_mul_sin_cos_k.gain_k=(float)(2.0*gain_global);
 return retard_de_groupe ;
}

// DEMODULATION , l'objet initialise le tableau tab_demodu
// avec les informations de filtrages

public void init_tab_demodu()
{
 double F0;

 // One semitone as a natural log, used to round F0 to the semitone grid of F_LA.
 double LogCoeffNote=Math.log(2.0)/12.0;
 // Filters are spaced by 2^(1/NB_FILTRES): with 6 filters the step is about 1.1225, two semitones.
 double PasMultF=Math.log(2.0)/NB_FILTRES;
 PasMultF=Math.exp(PasMultF);
 // NB_FILTRES+1 entries because index 0 is left empty.
 tab_demodu = new RecDemodu[NB_FILTRES+1];

 // Starting centre 0.25*√2 of the rate, which is 18 semitones below the rate itself.
 F0=0.25*Math.sqrt(2);
 double LogF0=Math.log(F0)/LogCoeffNote;
 double F0_LA=F_LA/F_ECH;
 double LogF0_LA=Math.log(F0_LA)/LogCoeffNote;
 // F0 arrondi à un nombre entier de demi-tons par rapport au LA
 LogF0=Math.round(LogF0-LogF0_LA)+LogF0_LA;
 // Snaps F0 to whole semitones from F_LA. For F_LA=440 and F_ECH=44100 the offset of 61.77
 // semitones rounds to 62, so F0 = 440*2^(62/12), about 15804 Hz or 0.3584 of F_ECH.
 LogF0*=LogCoeffNote;
 F0=Math.exp(LogF0);

 for (int i_filtre=1;i_filtre<=NB_FILTRES;i_filtre++)
 {
  // Filled from the top down, so tab_demodu[NB_FILTRES] holds the highest centre and tab_demodu[1]
  // the lowest.
  int i_demodu=NB_FILTRES-i_filtre+1;
  tab_demodu[i_demodu]=new RecDemodu();
  tab_demodu[i_demodu].FPlus=F0;
  // The second demodulation frequency sits 0.25 % lower, by the default DELTAF_DERIV.
  tab_demodu[i_demodu].FMoins=F0/(1.0+DELTAF_DERIV);
  // Bandwidth is the gap to the next filter down: F0*(1-2^(-1/6)), about 0.109*F0 with 6 filters.
  tab_demodu[i_demodu].DeltaF_6db=F0*(1.0-1.0/PasMultF);
  F0/=PasMultF;
 }
}

//   AFFECTATIONS DES TABLEAUX


public void InitBuffers()
{
 // Total complex samples over all analysed levels, from LongueurListeDecim.
 int nb_ech=NB_ECH_LISTEDECIM;

 BufferSrcFloat=new float[LGN_SRC];
 // Facteur 2 pour les voies réelles et imaginaires :
 BufDstReImPlus=new float[2*nb_ech];
 // Twice the length: real and imaginary parts are interleaved.
 BufDstReImMoins=new float[2*nb_ech];
}


public void InitListeDecimEtLutSinCos()
{
 // Twice the frame, so the undecimated high-passed frame and the later levels fit.
 liste_decim =new float[2*LGN_BUFFER];
 // Table de sinus et cosinus entrelacés, 2048 points sur [0,2PI[
 lut_sin_cos        =new float[2*constantes.size_lut_sin_cos];

 for (int i=0;i<constantes.size_lut_sin_cos;i++) {
  lut_sin_cos[2*i  ]=(float) Math.sin(i*2*Math.PI/constantes.size_lut_sin_cos);
  lut_sin_cos[2*i+1]=(float) Math.cos(i*2*Math.PI/constantes.size_lut_sin_cos);
 }
}

/**
 * Restarts detection state for every memory. Threshold squares return to SEUIL_MODU², which is 100
 * by default.
 */
public void reset_max_mod_square_and_seuil_mod2(){
   for (int i=1;i<tab_memoire_detect.length;i++){
      MemoireClcDetect mem=tab_memoire_detect[i];
      mem.max_mod_square=0;
      mem.SeuilMod2=SEUIL_MODU*SEUIL_MODU;
      // Best-track maxima restart at 1 and are only raised later by
      // marque_better_track_as_super_track and the spreading pass.
      mem.max_better_mean_mod_square=1;
      mem.max_better_mod_square=1;
   }
}

/**
 * Copies each memory's maximum squared modulus. Slot 0 stays 0 since memory 0 does not exist.
 */
public float[] get_max_mod_square(){
   if (tab_memoire_detect.length <=0) return null;

   float tab_max_mod_square[] =new float [tab_memoire_detect.length];

   for (int i=1;i<tab_memoire_detect.length;i++){
      MemoireClcDetect mem=tab_memoire_detect[i];
      tab_max_mod_square[i]=mem.max_mod_square;
   }
   return tab_max_mod_square;
}

/**
 * Builds every instruction. Decimation comes first, then for each filter two demodulation chains
 * followed by its detector, and the detector memories are recorded in tab_memoire_detect.
 */
public void init_traitements(){

   nb_trames=0;

   ClcDetect clc_detect;
   double retard_de_groupe;
   // Total detectors: (NB_DECIM+1)*NB_FILTRES.
   NB_DETECT=NB_DECIM+1;
   NB_DETECT*=NB_FILTRES   ;

   // Decimation instructions must come before any demodulation, since the demodulators read
   // liste_decim.
   code_filtrage_decimation(instructions);

   // One slot per detector plus the unused slot 0.
   tab_memoire_detect =new MemoireClcDetect[(NB_DECIM+1)*NB_FILTRES+1];

   // Must run before the loop, which reads tab_demodu[i_filtre].
   init_tab_demodu();

   for (int i_filtre=1;i_filtre<=NB_FILTRES;i_filtre++)
   {

    RecDemodu demodu=tab_demodu [i_filtre];

    retard_de_groupe=0;
    // Created with a group delay of 0. The real delay is known only after the Bessel chain is
    // built.
    clc_detect=new ClcDetect(this,i_filtre,retard_de_groupe);

    // The Plus chain's delay is the one kept. Both chains get the same bandwidth and cell count,
    // so they have the same delay.
    retard_de_groupe=code_mulsincos_bessel_et_renvoie_retgrp(instructions,demodu.FPlus,demodu.DeltaF_6db,BufDstReImPlus ,clc_detect);
    code_mulsincos_bessel_et_renvoie_retgrp(instructions,demodu.FMoins,demodu.DeltaF_6db,BufDstReImMoins,clc_detect);

    // Updated before the detector is queued, so it runs with the correct delay.
    clc_detect.met_a_jour_retard_de_groupe(this,retard_de_groupe);

    // The detector follows its own two chains. Both buffers are shared by every filter, so the
    // next filter's chains will overwrite them.
    instructions.add(clc_detect);

    // Level i_decim of filter f goes to slot f + (nb_decim - i_decim)*NB_FILTRES. With 6 filters
    // and nb_decim=6, filter 2 uses slots 2, 8, ... 32.
    int i_tab_memoire_detect=i_filtre;
    for (int i_decim=clc_detect.nb_decim;i_decim >=1;i_decim--){
       tab_memoire_detect[i_tab_memoire_detect]=clc_detect.memoire[i_decim];
       if (clc_detect.memoire[i_decim].is_in_interval){
          clc_detect.memoire[i_decim].info_detection.indice_dans_tab_memoire_detect=i_tab_memoire_detect;
       }
       i_tab_memoire_detect+=NB_FILTRES;
    }
   }

} // public void init_traitements(){

/**
 * Prints each instruction through its toString.
 */
public void liste_instructions(LinkedList instructions){
   LinkedList listeChainee=instructions;
   Iterator iterator=listeChainee.iterator();
   while (iterator.hasNext()){
      System.out.println("objet = "+iterator.next());
   }
}

/**
 * Runs each instruction by its concrete type, in list order. An unknown object is reported on
 * standard error and skipped.
 */
public void execute_instructions(LinkedList instructions){
   LinkedList listeChainee=instructions;
   Iterator iterator=listeChainee.iterator();
   while (iterator.hasNext()){
      Object O=iterator.next();
      if (O instanceof flt_1z_re_im)           { ((flt_1z_re_im) O).execute();           continue; }
      if (O instanceof mul_sin_cos_k)          { ((mul_sin_cos_k) O).execute();          continue; }
      if (O instanceof flt_1z_float_float)     { ((flt_1z_float_float) O).execute();     continue; }
      if (O instanceof flt_1z_float_float_k)   { ((flt_1z_float_float_k) O).execute();   continue; }
      if (O instanceof flt_passe_haut_initial) { ((flt_passe_haut_initial) O).execute(); continue; }
      if (O instanceof ClcDetect)              { ((ClcDetect) O).execute();              continue; }
      System.err.print("unkknow instruction, Object="+O);
   }
}

/**
 * Same dispatch as execute_instructions, calling affiche instead.
 */
public void affiche_instructions(LinkedList instructions){
   LinkedList listeChainee=instructions;
   Iterator iterator=listeChainee.iterator();
   while (iterator.hasNext()){
      Object O=iterator.next();
      if (O instanceof flt_1z_re_im)           { ((flt_1z_re_im) O).affiche();           continue; }
      if (O instanceof mul_sin_cos_k)          { ((mul_sin_cos_k) O).affiche();          continue; }
      if (O instanceof flt_1z_float_float)     { ((flt_1z_float_float) O).affiche();     continue; }
      if (O instanceof flt_1z_float_float_k)   { ((flt_1z_float_float_k) O).affiche();   continue; }
      if (O instanceof flt_passe_haut_initial) { ((flt_passe_haut_initial) O).affiche(); continue; }
      if (O instanceof ClcDetect)              { ((ClcDetect) O).affiche();              continue; }
      System.err.print("unkknow instruction, Object="+O);
   }
}

/**
 * Prints each memory's central frequency, decimation, filter and detection word. A cleared bit in
 * a mask means that check passed.
 */
public void affiche_info_detection(){
   InfoDetection info_detection;
   MemoireClcDetect mem;

   for (int i=1;i<tab_memoire_detect.length;i++){
      mem=tab_memoire_detect[i];
      info_detection =mem.info_detection;
      System.out.print("FCentrale =");
      System.out.print(info_detection.FCentraleReelle);
      System.out.print(", decim =");
      System.out.print(info_detection.coeff_decimation);
      System.out.print(", filtre =");
      System.out.print(info_detection.indice_filtre);
      System.out.print(", OK =");
      System.out.print(mem.ok_detection);
      if ((mem.ok_detection&constantes.Mask_SeuilF)==0){
         System.out.print(", SeuilF OK ");
      }
      else {
         System.out.print(", SeuilF BAD");
      }

      if ((mem.ok_detection&constantes.Mask_SeuilDeltaF)==0){
         System.out.print(", SeuilDeltaF OK ");
      }
      else {
         System.out.print(", SeuilDeltaF BAD");
      }

      if ((mem.ok_detection&constantes.Mask_SeuilMod2)==0){
         System.out.println(", SeuilMod2 OK ");
      }
      else {
         System.out.println(", SeuilMod2 BAD");
      }
   }
}

/**
 * Prints every track held by each memory's sender, with a real frequency computed as in
 * init_n0_n1_freel_is_better.
 */
public void affiche_info_ok_detection(){
   Iterator iterator;
   InfoTrack info_ok;
   MemoireClcDetect mem;

   for (int i=1;i<tab_memoire_detect.length;i++){
      mem=tab_memoire_detect[i];
      iterator=mem.sender.infos_tracks.iterator();
      while (iterator.hasNext()){
         info_ok=(InfoTrack) iterator.next();
         float f_reelle =  info_ok.sum_w_inst/info_ok.sum_mod_square;
         f_reelle *= mem.freq_reelle_sur_w_inst;
         f_reelle += mem.info_detection.FCentraleReelle;

         System.out.print("FCENTRALE =");
         System.out.print(mem.info_detection.FCentraleReelle);

         System.out.print(", FMESUREE =");
         System.out.print(f_reelle);

         System.out.print(", MODULE MOYEN=");
         System.out.print(Math.sqrt(info_ok.mean_mod_square));


         System.out.print(", debut =");
         System.out.print(info_ok.n0_ok_decim * mem.info_detection.coeff_decimation);

         System.out.print(", Fin =");
         // The end shown is the last decimated sample, n0+nb-1, scaled by the decimation.
         System.out.print( (info_ok.n0_ok_decim + info_ok.nb_ok_decim -1) * mem.info_detection.coeff_decimation);

         System.out.print(", Retard de Groupe =");
         System.out.println(mem.info_detection.retard_de_groupe_bessel);
      }
   }
}

/**
 * Points the first stage at a new sample array and offset without rebuilding the instruction list.
 */
public void set_new_source (short tab_src_[],int n0_src_){
   premier_traitement.tab_src  =tab_src_;
   premier_traitement.n0_src   =n0_src_;
   this.BufferSrcShort=tab_src_;
}



/**
 * Stores the four frequencies, then rebuilds everything from the current field values.
 */
public boolean INIT_CONTEXTE (double FMini_ ,double FMaxi_,double FEch_, double FLA_,int LGN_BUFFER_){
   F_MAXI                   = (float) FMaxi_             ;
   F_MINI                   = (float) FMini_             ;
   F_ECH                    = (float) FEch_              ;
   F_LA                     = (float)  FLA_              ;

   return INIT_CONTEXTE();
}

/**
 * Rebuilds the whole context from the fields. Each step depends on values set by the steps before
 * it, and the instruction and track lists are replaced, so earlier instructions are discarded.
 */
public boolean INIT_CONTEXTE ()
{
   // Source buffer twice the frame length.
   LGN_SRC  =2*LGN_BUFFER   ;

   instructions=new LinkedList() ;
   infos_tracks=new LinkedList() ;
   // Must run before LongueurListeDecim, which needs both decimation counts.
   CALC_NBS_DECIM();

   int nb_ech=LongueurListeDecim(LGN_BUFFER,NB_DECIM_INIT,NB_DECIM);

   NB_ECH_LISTEDECIM=nb_ech;
 // -- LISTE DECIMEE --
   InitListeDecimEtLutSinCos();

   // Buffers must exist before init_traitements, since the instructions keep the array references
   // they are given.
   InitBuffers();

   // Must be set before the coefficients below are derived from it.
   LOG_DEMI_TON=Math.log(2)/12;

   COEFF_MEME_NOTE                              =(float) (Math.exp(  LOG_DEMI_TON/2)) ;  // Pour regrouper les notes dans les entêtes d'intervals

   // Semitone thresholds become frequency ratios: 1 semitone gives 1.0595 and 0.5 gives 1.0293.
   COEFF_FREQ_SYNCHRONE  =Math.exp( SEUIL_FREQ_NOTES_SYNCHRONES_EN_DEMI_TON   * LOG_DEMI_TON ) ;
   COEFF_FREQ_ASYNCHRONE =Math.exp( SEUIL_FREQ_NOTES_ASYNCHRONES_EN_DEMI_TON  * LOG_DEMI_TON ) ;

   // Runs last, once every buffer, count and coefficient is ready.
   init_traitements();

 return true;
}

/**
 * Prints each memory's maximum and threshold as amplitudes (square roots). The central frequency
 * is shown only for in-interval memories.
 */
public void print_memoires(){
   MemoireClcDetect mem;
   for (int i=1;i<tab_memoire_detect.length;i++){
      mem=tab_memoire_detect[i];
      System.out.print("memoire["+String.valueOf(i)+"] : ");
      if (mem.is_in_interval){
         System.out.println("OK , FC="+String.valueOf (mem.info_detection.FCentraleReelle ) );
         System.out.println("       Max Module="+String.valueOf ( Math.sqrt( mem.max_mod_square) ) );
         System.out.println("       Seuil Module="+String.valueOf ( Math.sqrt( mem.SeuilMod2) ) );
      }
      else {
         System.out.print("NOT OK , info_detect=");
         System.out.println(mem.info_detection);
         System.out.println("       Max Module="+String.valueOf ( Math.sqrt( mem.max_mod_square)) );
         System.out.println("       Seuil Module="+String.valueOf ( Math.sqrt( mem.SeuilMod2)) );

      }

   }
}

} // Fin classe ContexteFlts
