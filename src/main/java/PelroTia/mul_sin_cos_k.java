package PelroTia;

/* multiplication du signal par une exponentielle complexe (LUT sin/cos)
 * avec un gain k : sortie en couples (re,im)
 */
class mul_sin_cos_k
{
	float gain_k,lut_sin_cos[];
	float[] tab_src ; // tableaux
	float[] tab_dst ; // tableaux
	int nb_ech,nb_fois ; // variables de contrôle de la boucle
	int increment_temps,size_lut_sin_cos;
	rec_cmpt_prec memoire;

	public mul_sin_cos_k (
			float gain_k_, // gain de correction
			float lut_sin_cos_[],
			float[] tab_src_,
			float[] tab_dst_,
			int longueur_,
			int nb_fois_,
			float frequence_normalisee)
	{
		gain_k=gain_k_;
		lut_sin_cos=lut_sin_cos_ ;
		// Entries are (re,im) pairs at 2k and 2k+1, so the table holds length/2 angles.
		size_lut_sin_cos=lut_sin_cos.length/2;
		tab_src=tab_src_;
		tab_dst=tab_dst_;
		// Phase step in fixed point. Example: f=0.25, 2048 entries gives 0.25*2048*32768 =
		// 16777216, i.e. 512 LUT entries per sample. f below 1 keeps it under 2^26.
		increment_temps=Math.round(frequence_normalisee*size_lut_sin_cos*constantes.COEFF_CMPT_TEMPS);
		nb_ech=longueur_;
		nb_fois=nb_fois_;
		memoire=new rec_cmpt_prec(nb_fois);
	}

	/* affichage des informations sur le filtre */
	public void affiche()
	{
		System.out.println("MULSINCOSK");
		System.out.print("  nbech="); System.out.print(nb_ech);
		System.out.print(", nfois="); System.out.println(nb_fois);
		System.out.print("  src (ListeDecim)="); System.out.println(tab_src);
		System.out.print("  dest (re,im)="); System.out.println(tab_dst);
	}

	/* execution du filtre */
	public void execute()
	{
		/* le tableau de valeur et temps decimes : decimation par 2 a chaque fois
		 * la decimation se rapporte au nombre d'echantillons qui est divise par deux
		 * le numero i_fois=1 avec la premiere decimation 
		 */
		int k_ech=0;
		int k_dst=0;
		int nb_ech_local=nb_ech;
		// Each stage keeps its own phase counter. The same increment applies to every decimated
		// stage.
		for (int i_fois=1; i_fois<=nb_fois; i_fois++)
		{
			// préchargement du compteur temps de cette decimation
			int cmpt_tps=memoire.cmpt_prec[i_fois];

			for (int i_ech=0; i_ech<nb_ech_local; i_ech++)
			{
				// Each source sample produces two destination floats, so k_dst advances twice as
				// fast as k_ech.
				float u_n=tab_src[k_ech++]*gain_k;

				/* tri-lut-temps :
				1) generation du pseudo-temps (en fait l'angle a partir de T)
				2) modulo(2.pi)
				3) echelle dans les bornes de la LUT
				4) arrondi
				*/
				int cmpt_lut;

				// calcul de l'echelle de la lut
				cmpt_lut=(cmpt_tps>>constantes.SHIFT_CMPT_TEMPS);
				tab_dst[k_dst++]=u_n*lut_sin_cos[2*(cmpt_lut)]; // partie reelle
				tab_dst[k_dst++]=u_n*lut_sin_cos[2*(cmpt_lut)+1]; // partie imaginaire

				/* compteur temps modulo la taille de la LUT */
				cmpt_tps=cmpt_tps+increment_temps;
				// The mask uses constantes.size_lut_sin_cos, so the table must have 2048 entries
				// for the wrap to match its length.
				cmpt_tps=cmpt_tps & constantes.MASK_CMPT_TEMPS;
			} // i_ech

			/* sauvegarde des memoires */
			memoire.cmpt_prec[i_fois]=cmpt_tps;

			// decimation finale
			nb_ech_local/=2;
		} // i_fois
	} // execute

}// mul_sin_cos_k
