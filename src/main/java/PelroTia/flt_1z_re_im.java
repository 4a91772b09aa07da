package PelroTia;

/* filtre recursif du second ordre sur des couples (re,im) : programmation dans le positif :
 * y[n]+a1.y[n-1]+a2.y[n-2] =x[n]
 * sortie : y[n]+2y[n-1]+y[n-2]
 */
class flt_1z_re_im
{
	float moins_a1,moins_a2;
	float[] tab_src ; // tableaux
	float[] tab_dst ; // tableaux
	int nb_ech,nb_fois ; // variables de contrôle de la boucle
	rec_re_im_2 memoire;

	/**
	 * Data is interleaved (re,im). Each stage i_fois reads nb_ech_local pairs right after the
	 * previous stage's pairs: nb_ech=8, nb_fois=3 covers 8+4+2=14 pairs, 28 floats.
	 */
	public flt_1z_re_im (
			float moins_a1_,
			float moins_a2_,
			float[] tab_src_,
			float[] tab_dst_,
			int longueur_,
			int nb_fois_)
	// a1 est negatif !
	{
		moins_a1=moins_a1_;
		moins_a2=moins_a2_;
		tab_src=tab_src_;
		tab_dst=tab_dst_;
		nb_ech=longueur_;
		nb_fois=nb_fois_;
		memoire=new rec_re_im_2(nb_fois);
	}

	/* affichage des informations sur le filtre */
	public void affiche()
	{
		System.out.println("FLT1Z_RE_IM");
		System.out.print("  nbech="); System.out.print(nb_ech);
		System.out.print(", nfois="); System.out.println(nb_fois);
		System.out.print("  src (re,im)="); System.out.println(tab_src);
		System.out.print("  dest (re,im)="); System.out.println(tab_dst);
	}

	/* execution du filtre */
	public void execute()
	{
		float u_n; // entree temps n
		float re_n=0,im_n=0;

		int k_ech=0;
		int nb_ech_local=nb_ech;
		// Stages are numbered from 1, matching the memory arrays sized nb_fois+2.
		for (int i_fois=1; i_fois<=nb_fois; i_fois++)
		{
			// préchargement des memoires du filtre pour cette decimation
			float re_n_1=memoire.re_n_1[i_fois];
			float re_n_2=memoire.re_n_2[i_fois];
			float im_n_1=memoire.im_n_1[i_fois];
			float im_n_2=memoire.im_n_2[i_fois];

			for (int i_ech=0; i_ech<nb_ech_local; i_ech++)
			{
				// Every sample is written; this filter does not decimate, only halves the count
				// per stage.
				u_n=tab_src[k_ech];
				re_n = u_n + moins_a1 * re_n_1 + moins_a2 * re_n_2;
				tab_dst[k_ech++]=re_n+2*re_n_1+re_n_2;
				re_n_2 = re_n_1; re_n_1 = re_n;

				u_n=tab_src[k_ech];
				im_n = u_n + moins_a1 * im_n_1 + moins_a2 * im_n_2;
				tab_dst[k_ech++]=im_n+2*im_n_1+im_n_2;
				im_n_2 = im_n_1; im_n_1 = im_n;
			} // i_ech

			// Saved per stage so the next execute() continues each stage where it stopped.
			memoire.re_n_1[i_fois]=re_n_1;
			memoire.re_n_2[i_fois]=re_n_2;
			memoire.im_n_1[i_fois]=im_n_1;
			memoire.im_n_2[i_fois]=im_n_2;

			// k_ech is not reset, so the next stage starts where this one ended in both arrays.
			nb_ech_local/=2;
		} // i_fois
	} // execute
}// flt_1z_re_im
