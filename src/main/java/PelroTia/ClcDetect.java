/*
 * Turns two streams of complex samples into runs of steady instantaneous frequency, with one
 * detector state per decimation level. The context's plus and minus buffers hold interleaved
 * (re,im) pairs with the levels stored back to back: level 1 has nb_ech pairs and each later level
 * half as many, and execute walks them with a single index, k_ech. Each level's MemoireClcDetect
 * keeps its last samples, thresholds, sums and counters between calls. A closed run may become an
 * InfoTrack appended to that memory's sender.infos_tracks.
 */
package PelroTia;

class ClcDetect {

    /**
     * Shares the context's arrays rather than copying them, so each execute sees the latest fill.
     */
    float tab_plus[];
    float tab_moins[];
    /**
     * Pairs in the level-1 block. Example: LGN_BUFFER 1024 >> NB_DECIM_INIT 2 gives 256 pairs,
     * which is 512 floats.
     */
    int nb_ech;

    MemoireClcDetect memoire[];

    // nombre de décimations à traiter
    int nb_decim;

    public ClcDetect(ContexteFlts CONTEXTE,
		      int i_filtre, 
		      double retard_de_groupe) {
	// les mémoires sont indexées de 1 à NB_DECIM+1
	memoire = new MemoireClcDetect[CONTEXTE.NB_DECIM+2];

	tab_plus=CONTEXTE.BufDstReImPlus;
	tab_moins=CONTEXTE.BufDstReImMoins;
	nb_ech=(CONTEXTE.LGN_BUFFER>>CONTEXTE.NB_DECIM_INIT);

	nb_decim=CONTEXTE.NB_DECIM+1;
	for (int i_decim=nb_decim;i_decim>=1;i_decim--) {
	    memoire[i_decim]=
		new MemoireClcDetect(CONTEXTE,
				     i_filtre,
				     i_decim,
				     CONTEXTE.tab_demodu[i_filtre],
				     retard_de_groupe);
	}
    }

    public void affiche() {
	System.out.println("CLC DETECT");
	System.out.print("  nbech=");System.out.println(nb_ech);
	System.out.print("  tab_moins (re,im)=");System.out.println(tab_moins);
	System.out.print("  tab_plus (re,im)=");System.out.println(tab_plus);
    }


    /**
     * Example with nb_ech=256 and three levels: level 1 reads floats 0-511, level 2 reads 512-767,
     * and level 3 reads 768-895.
     */
    public void execute () 
    {
	float re_plus_n=0,im_plus_n=0;
	float re_moins_n=0,im_moins_n=0;

	int k_ech = 0;

	int nb_ech_local = nb_ech;

	for (int i_decim=1;i_decim<=nb_decim;i_decim++) {
	    MemoireClcDetect mem = memoire[i_decim];

	    if (mem.is_in_interval) { // dans intervalle

		int i_ech_mem = 0;

		// échantillons précédents conservés d'un appel à l'autre
		float re_plus_n_1=mem.re_plus_n_1;
		float im_plus_n_1=mem.im_plus_n_1;
		float re_moins_n_1=mem.re_moins_n_1;
		float im_moins_n_1=mem.im_moins_n_1;
		for (int i_ech=0;i_ech<nb_ech_local;i_ech++) {
		    re_plus_n=tab_plus[k_ech];
		    im_plus_n=tab_plus[k_ech+1];
		    // Equals Im(conj(z[n-1])·z[n]), which is about |z|² times the phase step per sample;
		    // dividing by |z|² below gives the instantaneous angular frequency.
		    float w_inst_plus_mul_mod_square=
			re_plus_n*(im_plus_n-im_plus_n_1)
			-im_plus_n*(re_plus_n-re_plus_n_1);
		    re_plus_n_1=re_plus_n;
		    im_plus_n_1=im_plus_n;
		    re_moins_n=tab_moins[k_ech];
		    im_moins_n=tab_moins[k_ech+1];
		    float w_inst_moins_mul_mod_square=
			(re_moins_n*(im_moins_n-im_moins_n_1)
			 -im_moins_n*(re_moins_n-re_moins_n_1));
		    re_moins_n_1=re_moins_n;
		    im_moins_n_1=im_moins_n;
		    // Im(conj(z_moins)·z_plus), the phase gap between the two channels; it is later
		    // divided by |z_plus|² times DeltaW.
		    float retard_de_groupe=
			(re_plus_n*(im_plus_n-im_moins_n)
			 -im_plus_n*(re_plus_n-re_moins_n));

		    float mod_square_plus=
			re_plus_n*re_plus_n+im_plus_n*im_plus_n;
		    // The running maximum only grows, and SeuilMod2 can only rise with it.
		    if (mod_square_plus>mem.max_mod_square) {
			mem.max_mod_square=mod_square_plus;
			mem.SeuilMod2=Math.max(mem.SeuilMod2,
					       mod_square_plus*mem.seuil_mod2_relative_mod2_max);
		    }

		    float w_inst_plus;
		    // Adding 1 below unit modulus avoids dividing by zero on silent input. Example: z
		    // going from (1,0) to (0,1) gives a product of 1 and |z|²=1, so w = 1/2.
		    if (mod_square_plus>1) {
			w_inst_plus=
			    w_inst_plus_mul_mod_square/mod_square_plus;
			retard_de_groupe/=mod_square_plus*mem.DeltaW;
		    }
		    else {
			w_inst_plus=
			    w_inst_plus_mul_mod_square/(mod_square_plus+1);
			retard_de_groupe/=(mod_square_plus+1)*mem.DeltaW;
		    }

		    // ok_detection is rebuilt for every sample; 0 means accepted, and each failed test ORs
		    // in its own mask bit.
		    if (mod_square_plus<=mem.SeuilMod2)
			mem.ok_detection=constantes.Mask_SeuilMod2;
		    else
			mem.ok_detection=0;

		    if (w_inst_plus>mem.seuil_plus_w_inst)
			mem.ok_detection|=constantes.Mask_SeuilF;
		    if (w_inst_plus<mem.seuil_moins_w_inst)
			mem.ok_detection|=constantes.Mask_SeuilF;

		    float mod_square_moins=
			(re_moins_n*re_moins_n+im_moins_n*im_moins_n);
		    float w_inst_moins;
		    if (mod_square_moins>1)
			w_inst_moins=
			    w_inst_moins_mul_mod_square/mod_square_moins;
		    else
			w_inst_moins=
			    w_inst_moins_mul_mod_square/(mod_square_moins+1);
		    
		    float delta_w_inst=
			(w_inst_moins-w_inst_plus);

		    mem.tab_mod2_plus[i_ech_mem]=mod_square_plus;
		    mem.tab_w_inst_plus[i_ech_mem]=w_inst_plus;
		    mem.tab_delta_w_inst[i_ech_mem]=delta_w_inst;
		    mem.tab_mod2_moins[i_ech_mem]=mod_square_moins;
		    mem.tab_retard_de_groupe[i_ech_mem]=retard_de_groupe;

		    i_ech_mem++;

		    if (delta_w_inst>mem.SeuilPlusDeltaW)
			mem.ok_detection|=constantes.Mask_SeuilDeltaF;
		    if (delta_w_inst<mem.SeuilMoinsDeltaW)
			mem.ok_detection|=constantes.Mask_SeuilDeltaF;

		    // The ratio of the run's two sums is its frequency weighted by |z|². Once a run is
		    // longer than seuil_nb_ok, a sample that strays from it by more than
		    // seuil_w_inst_w_init_attente is rejected.
		    if ((mem.ok_detection==0)&&
			(mem.nb_ok_decim>mem.info_detection.seuil_nb_ok)) {
			float w_inst_plus_moy =
			    mem.sum_w_inst_plus_mul_mod_square/
			    mem.sum_square_mod_plus;
			if (Math.abs(w_inst_plus-w_inst_plus_moy)
			    >mem.seuil_w_inst_w_init_attente)
			    mem.ok_detection |= constantes.Mask_SeuilF_MOINS_FINI;
		    }

		    if (mem.nb_ok_decim>mem.info_detection.seuil_maxi_nb_ok) {
			// passage en attente
			mem.ok_detection|=constantes.Mask_TEMPS_MAXI_DEPASSE;
			// Sets the wait count to its threshold so the run is closed just below, on this same
			// sample.
			mem.nb_attente=mem.info_detection.seuil_nb_attente;
		    }

		    // A rejected sample lengthens the gap only inside an open run; with no run open, the
		    // gap count stays 0 and nothing is emitted.
		    if (mem.ok_detection!=0) {
			if (mem.nb_ok_decim>0)
			    mem.nb_attente++;
			else
			    mem.nb_attente=0;

			// on a dépassé le maximum d'attente avant de déclarer la fin de la suite de OK
			if (mem.nb_attente>=mem.info_detection.seuil_nb_attente) {
			    if ((mem.stock_info_ok)&&(mem.nb_ok_decim>mem.info_detection.seuil_nb_ok)) {
				InfoTrack rec_info_ok=
				    new InfoTrack(mem.n0_ok_decim,
						  mem.nb_ok_decim,
						  mem.sum_w_inst_plus_mul_mod_square,
						  mem.sum_square_mod_plus,
						  mem);
				mem.sender.infos_tracks.add(rec_info_ok);
			    }
			    mem.nb_ok_decim=0;
			    mem.nb_attente=0;
			}
		    }
		    else {
			// on accepte une variation de pulsation entre le début de l'attente et les valeurs encadrantes
			boolean ok_attente;
			if (mem.nb_attente==0) ok_attente=true;
			else {
			    // A short run gets a reference exactly 2·seuil away from the sample, so with a
			    // positive threshold the test below fails and a gap never bridges it.
			    if (mem.nb_ok_decim>mem.seuil_mini_nb_ok)
				mem.w_inst_ini_attente =
				    mem.sum_w_inst_plus_mul_mod_square/
				    mem.sum_square_mod_plus;
			    else
				mem.w_inst_ini_attente =w_inst_plus+
				    2*mem.seuil_w_inst_w_init_attente;
			    
			    ok_attente=
				(Math.abs(mem.w_inst_ini_attente-w_inst_plus)<
				 mem.seuil_w_inst_w_init_attente);

			    if (!ok_attente) {
				if ((mem.stock_info_ok)&&(mem.nb_ok_decim>mem.info_detection.seuil_nb_ok)) {
				    InfoTrack rec_info_ok=
					new InfoTrack(mem.n0_ok_decim,
						      mem.nb_ok_decim,
						      mem.sum_w_inst_plus_mul_mod_square,
						      mem.sum_square_mod_plus,
						      mem);
				    mem.sender.infos_tracks.add(rec_info_ok);
				}
				mem.nb_ok_decim=0;
				mem.nb_attente=0;
			    }
			}
			// Bridging a gap counts the gap samples in the length but not in the sums. Example: a
			// run of 10 and a gap of 2 give 12 here, then 13 after the increment below.
			if ((mem.nb_ok_decim>0)&&ok_attente) {
			    mem.nb_ok_decim += mem.nb_attente;
			    mem.sum_square_mod_plus += mod_square_plus;
			    mem.sum_w_inst_plus_mul_mod_square += w_inst_plus_mul_mod_square;
			}
			else {
			    // Starts a new run at this sample's absolute decimated index; the increment below
			    // makes its length 1.
			    mem.w_inst_ini = w_inst_plus;
			    mem.n0_ok_decim = mem.n_ech_decim;
			    mem.sum_square_mod_plus = mod_square_plus;
			    mem.sum_w_inst_plus_mul_mod_square=
				w_inst_plus_mul_mod_square;
			}
			mem.nb_ok_decim++;
			mem.nb_attente=0;
		    }

		    k_ech+=2;
		    mem.n_ech_decim++;
		}   

		mem.re_plus_n_1=re_plus_n;
		mem.im_plus_n_1=im_plus_n;
		mem.re_moins_n_1=re_moins_n;
		mem.im_moins_n_1=im_moins_n;
	    }
	    else {
		// Skipping the whole block keeps k_ech aligned for the following levels.
		mem.ok_detection=constantes.Mask_NOT_IN_INTERVAL;
		k_ech+=2*nb_ech_local;
	    }

	    nb_ech_local/=2;
	}

    }

 /**
  * Passes the new group delay, narrowed to float, to each level's memory, starting from the
  * highest level.
  */
 public void met_a_jour_retard_de_groupe (ContexteFlts CONTEXTE,
					  double retard_de_groupe)
    {
	for (int i_decim=nb_decim;i_decim>=1;i_decim--) {
	    MemoireClcDetect mem = memoire[i_decim];
	    mem.met_a_jour_retard_de_groupe(CONTEXTE,(float)retard_de_groupe,i_decim);
	}
    }

}
