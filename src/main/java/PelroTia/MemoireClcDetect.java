/*
 * Builds and holds detection state for one filter at one decimation level. The constructor scales
 * frequency, group delay, sample-count thresholds and buffer length by the total decimation, then
 * sizes five float buffers. Scaling runs in two passes: NB_DECIM_INIT halvings, then i_decim-1
 * more, so NB_DECIM_INIT=2 and i_decim=3 give coeff_decimation 2^4=16. If the scaled
 * FCentraleReelle falls outside [F_MINI, F_MAXI], is_in_interval is false and info_detection is
 * set to null. met_a_jour_retard_de_groupe can later recompute the count thresholds from a new
 * group delay with the same two-pass scaling, and it does nothing when is_in_interval is false.
 */
package PelroTia;

class MemoireClcDetect {
	MemoireClcDetect mem_prec,mem_suiv;

	/**
	 * Set once by the constructor; when false, info_detection is null, which is why
	 * met_a_jour_retard_de_groupe checks this flag first.
	 */
	boolean is_in_interval;
	boolean stock_info_ok;
	int n_ech_decim;
	float max_mod_square;
	public float max_better_mean_mod_square=0.0F,max_better_mod_square=0.0F;
	float re_plus_n_1,im_plus_n_1,re_moins_n_1,im_moins_n_1;
	float  w_inst_ini,sum_w_inst_plus_mul_mod_square;
	float sum_square_mod_plus;
	float SeuilPlusDeltaW,SeuilMoinsDeltaW,DeltaW;
	float seuil_plus_w_inst,seuil_moins_w_inst;
	float SeuilMod2,seuil_mod2_relative_mod2_max;
	int ok_detection;
	int n0_ok_decim,nb_ok_decim;
	float TrvRetGrp;
	float TamponRetGrp,ModuleMax;
	InfoDetection info_detection;
	float freq_reelle_sur_w_inst,CoeffRetGrp;
  float seuil_mini_nb_ok,seuil_mini_nb_attente;
  float tab_w_inst_plus[];
  float tab_mod2_plus[],tab_mod2_moins[];
  float tab_delta_w_inst[];
  float tab_retard_de_groupe[];
  int nb_attente;
  float seuil_w_inst_w_init_attente,w_inst_ini_attente;
  ContexteFlts sender;

  /**
   * Each threshold is first computed from the raw delay. Only after that are
   * retard_de_groupe_bessel doubled and the time-based minima halved, once per decimation step.
   * Each threshold is then the rounded larger of its two values. Example: delay 10,
   * SEUIL_NB_OK_RELATIVE_RETARD_GROUPE 3, TEMPS_MINI_NB_OK*F_ECH 80, NB_DECIM_INIT 1, i_decim 2:
   * seuil_nb_ok=max(80/4, 30)=30, and retard_de_groupe_bessel ends at 40.
   */
  public void met_a_jour_retard_de_groupe(ContexteFlts CONTEXTE,float retard_de_groupe,int i_decim) {
  
  // Guards the null info_detection left by an out-of-interval constructor, so the next line cannot
  // throw NullPointerException.
  if (!is_in_interval) return;
 
  info_detection.retard_de_groupe_bessel=retard_de_groupe;
  info_detection.seuil_nb_ok=Math.round(info_detection.retard_de_groupe_bessel*CONTEXTE.SEUIL_NB_OK_RELATIVE_RETARD_GROUPE);
  seuil_mini_nb_ok=CONTEXTE.TEMPS_MINI_NB_OK*CONTEXTE.F_ECH;
  info_detection.seuil_maxi_nb_ok=Math.round(info_detection.retard_de_groupe_bessel*CONTEXTE.SEUIL_PREMIER_NB_OK_RELATIVE_RETARD_GROUPE);

  float seuil_maxi_nb_ok_=CONTEXTE.TEMPS_MAXI_NB_OK*CONTEXTE.F_ECH;

  info_detection.seuil_nb_attente=Math.round(info_detection.retard_de_groupe_bessel*CONTEXTE.SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE);
  seuil_mini_nb_attente=CONTEXTE.TEMPS_MINI_NB_ATTENTE*CONTEXTE.F_ECH;

  for (int l=1;l<=CONTEXTE.NB_DECIM_INIT;l++) {
  	info_detection.retard_de_groupe_bessel*=2;
  	seuil_mini_nb_ok/=2;
  	seuil_maxi_nb_ok_/=2;
  	seuil_mini_nb_attente/=2;}

  // Runs i_decim-1 times, so i_decim 1 adds no scaling beyond NB_DECIM_INIT.
  for (int l=1;l<i_decim;l++) {
  	info_detection.retard_de_groupe_bessel*=2;
  	seuil_mini_nb_ok/=2;
  	seuil_maxi_nb_ok_/=2;
  	seuil_mini_nb_attente/=2;}

  info_detection.seuil_nb_ok=Math.round(Math.max(seuil_mini_nb_ok,info_detection.seuil_nb_ok));

  info_detection.seuil_maxi_nb_ok=Math.round(Math.max(seuil_maxi_nb_ok_,info_detection.seuil_maxi_nb_ok));

  info_detection.seuil_nb_attente=Math.round(Math.max(seuil_mini_nb_attente,info_detection.seuil_nb_attente));

  }
  /**
   * FPlus is taken as a fraction of F_ECH. FCentraleReelle starts at FPlus*F_ECH and is halved at
   * each decimation step, so FPlus 0.05 with F_ECH 8000 gives 400, and then 100 after two
   * halvings.
   */
  public MemoireClcDetect(ContexteFlts CONTEXTE,int i_filtre,int i_decim,RecDemodu demodu,double retard_de_groupe) {
  sender=CONTEXTE;
  int LGN_BUF=CONTEXTE.LGN_BUFFER;
  stock_info_ok=true;
  n_ech_decim=0;
  n0_ok_decim=0;
  nb_ok_decim=0;
  re_plus_n_1=im_plus_n_1=re_moins_n_1=im_moins_n_1=0;
  info_detection=new InfoDetection();

  info_detection.indice_filtre=i_filtre;
  info_detection.indice_dans_tab_memoire_detect=-1;
  info_detection.FCentraleReelle=(float)(demodu.FPlus*CONTEXTE.F_ECH);
  info_detection.retard_de_groupe_bessel=(float)retard_de_groupe;

  // Uses the undoubled delay, before the loops below double retard_de_groupe_bessel.
  info_detection.seuil_nb_ok=Math.round(info_detection.retard_de_groupe_bessel*CONTEXTE.SEUIL_NB_OK_RELATIVE_RETARD_GROUPE);
  seuil_mini_nb_ok=CONTEXTE.TEMPS_MINI_NB_OK*CONTEXTE.F_ECH;

  float seuil_maxi_nb_ok_=CONTEXTE.TEMPS_MAXI_NB_OK*CONTEXTE.F_ECH;

  info_detection.seuil_nb_attente=Math.round(info_detection.retard_de_groupe_bessel*CONTEXTE.SEUIL_NB_ATTENTE_RELATIVE_RETARD_GROUPE);
  seuil_mini_nb_attente=CONTEXTE.TEMPS_MINI_NB_ATTENTE*CONTEXTE.F_ECH;

  // Converts an angular step per sample into the frequency scale of F_ECH (w*F_ECH/2π). Its
  // halvings happen in the loops at 118 and 121, along with LGN_BUF.
  freq_reelle_sur_w_inst=(float)(CONTEXTE.F_ECH/(2*Math.PI));
  ModuleMax=0.0F;
  info_detection.coeff_decimation=1;
  for (int l=1;l<=CONTEXTE.NB_DECIM_INIT;l++) {
  	info_detection.coeff_decimation*=2;
  	info_detection.FCentraleReelle/=2;
  	info_detection.retard_de_groupe_bessel*=2;
  	seuil_mini_nb_ok/=2;
  	seuil_maxi_nb_ok_/=2;
  	seuil_mini_nb_attente/=2;}
  ok_detection=255;
  info_detection.FMoyenne=1.0F;
  
  // Seuil sur le saut...
   seuil_plus_w_inst=(float)(demodu.FPlus/(demodu.FPlus-demodu.DeltaF_6db));
   // With r=FPlus/(FPlus-DeltaF_6db), the offset is FPlus*(1-1/sqrt r). For example, FPlus 0.1 and
   // DeltaF_6db 0.025 give r≈1.333 and 0.1*(1-0.866)≈0.0134. That offset is then scaled by
   // SEUIL_W_INST_RELATIVE_6DB and by 2π into an angular step.
   seuil_plus_w_inst=(float)(demodu.FPlus*(1-1.0/Math.sqrt(seuil_plus_w_inst)));
   seuil_plus_w_inst*=CONTEXTE.SEUIL_W_INST_RELATIVE_6DB*2*Math.PI;
   seuil_moins_w_inst=-seuil_plus_w_inst;

  seuil_w_inst_w_init_attente=CONTEXTE.SEUIL_W_ATTENTE_RELATIVE_SEUIL_W_PLUS*seuil_plus_w_inst;
  // Both derivative thresholds, and DeltaW, scale the FPlus-FMoins gap by 2π.
  SeuilPlusDeltaW=(float)(CONTEXTE.SEUIL_PLUS_DERIVF*2*Math.PI*(demodu.FPlus-demodu.FMoins));
  SeuilMoinsDeltaW=(float)(CONTEXTE.SEUIL_MOINS_DERIVF*2*Math.PI*(demodu.FPlus-demodu.FMoins));

  DeltaW=(float)(2*Math.PI*(demodu.FPlus-demodu.FMoins));

  SeuilMod2=CONTEXTE.SEUIL_MODU*CONTEXTE.SEUIL_MODU;
  seuil_mod2_relative_mod2_max=CONTEXTE.SEUIL_MOD2_RELATIVE;

  info_detection.OK=255;
  for (int l=1;l<=CONTEXTE.NB_DECIM_INIT;l++) {
  	freq_reelle_sur_w_inst/=2;
  	LGN_BUF/=2;}
  for (int l=1;l<i_decim;l++) {
  	LGN_BUF/=2;
  	freq_reelle_sur_w_inst/=2;
  	info_detection.coeff_decimation*=2;
  	info_detection.FCentraleReelle/=2;
  	info_detection.retard_de_groupe_bessel*=2;
  	seuil_mini_nb_ok/=2;
  	seuil_maxi_nb_ok_/=2;
  	seuil_mini_nb_attente/=2;}
  // All five buffers use the decimated length; LGN_BUFFER 4096 after four halvings gives 256. They
  // are allocated before the interval test, so out-of-interval instances still hold them.
  tab_w_inst_plus=new float[LGN_BUF];
  tab_mod2_plus=new float[LGN_BUF];
  tab_mod2_moins=new float[LGN_BUF];
  tab_delta_w_inst=new float[LGN_BUF];
  tab_retard_de_groupe=new float[LGN_BUF];

  info_detection.seuil_nb_ok=Math.round(Math.max(seuil_mini_nb_ok,info_detection.seuil_nb_ok));
  info_detection.seuil_maxi_nb_ok=Math.round(seuil_maxi_nb_ok_);
		  
  info_detection.seuil_nb_attente=Math.round(Math.max(seuil_mini_nb_attente,info_detection.seuil_nb_attente));

  // Inclusive test on the decimated central frequency. On failure the constructor returns before
  // the tolerance computation.
  is_in_interval=(info_detection.FCentraleReelle>=CONTEXTE.F_MINI) && (info_detection.FCentraleReelle<=CONTEXTE.F_MAXI);
  if (!is_in_interval)
	  {info_detection=null;
	   return;
	  }
  // Turns a relative tolerance into an angular one. FCentraleReelle is scaled by
  // exp(SEUIL_W_ATTENTE_RELATIVE_DEMI_TON*LOG_DEMI_TON), and the excess is divided by
  // freq_reelle_sur_w_inst. Example: factor 1.03, FCentraleReelle 440 and freq_reelle_sur_w_inst
  // 636.6 give 13.2/636.6≈0.0207.
  float LOG_ERR_W_ATTENTE=(float)(CONTEXTE.SEUIL_W_ATTENTE_RELATIVE_DEMI_TON*CONTEXTE.LOG_DEMI_TON);
  float coeff_w_attente_rel_demi_ton=(float)(Math.exp(LOG_ERR_W_ATTENTE));
  float err_f_attente_plus=this.info_detection.FCentraleReelle*(coeff_w_attente_rel_demi_ton-1);
  float seuil_w_attente_rel_demi_ton=err_f_attente_plus/freq_reelle_sur_w_inst;
  float f_verif_plus,f_verif_moins;
  f_verif_plus=info_detection.FCentraleReelle+freq_reelle_sur_w_inst*seuil_w_attente_rel_demi_ton;
  f_verif_moins=info_detection.FCentraleReelle-freq_reelle_sur_w_inst*seuil_w_attente_rel_demi_ton;
  // Keeps the tighter of the value derived from seuil_plus_w_inst at 108 and the tolerance just
  // computed.
  seuil_w_inst_w_init_attente=Math.min(seuil_w_inst_w_init_attente,seuil_w_attente_rel_demi_ton);
  };

  }
