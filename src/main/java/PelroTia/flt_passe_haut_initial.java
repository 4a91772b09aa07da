package PelroTia;

/* filtre passe haut du premier ordre :
 * y[n] = k.(x[n]-x[n-1]) - a1.y[n-1]
 * la moyenne du carre de la sortie est transmise a l'appelant
 */
class flt_passe_haut_initial
{
	float y_n_1 ; // sortie temps n-1
	float gain_k; // gain applique a la variation de l'entree
	float a1; // /!\ a1 est negatif dans le code !
	ContexteFlts sender;
	short[] tab_src ; // tableaux
	float[] tab_dst ; // tableaux
	short u_n,u_n_1 ; // entree temps n et n-1
	int nb_ech,n0_src ; // variables de contrôle de la boucle

	/**
	 * Output always starts at index 0. n0_src is always 0 here. y_n_1 and u_n_1 persist across
	 * calls.
	 */
	public flt_passe_haut_initial (
			float a1_, // a1 est negatif !
			float gain_k_,
			short[] tab_src_,
			float[] tab_dst_,
			int longueur_, /* longueur non decimee */
			ContexteFlts sender_)
	{
		sender=sender_;
		tab_src=tab_src_;
		tab_dst=tab_dst_;
		a1=a1_;
		gain_k=gain_k_;
		nb_ech=longueur_; /* nombre d'echantillons non decimes */
		y_n_1=0;
		u_n_1=0;
		n0_src=0;
	}

	/* affichage des informations sur le filtre */
	public void affiche()
	{
		System.out.println("FLT_PASSE_HAUT");
		System.out.print("  nbech="); System.out.println(nb_ech);
		System.out.print("  src (re,im)="); System.out.println(tab_src); System.out.print(", n0_src="); System.out.println(n0_src);
		System.out.print("  dest (re,im)="); System.out.println(tab_dst);
	}

	/* execution du filtre */
	public void execute()
	{
		int k_src;
		float sum_square_mod=0;
		k_src=n0_src;

		/* filtre passe haut 1er ordre : y_n = gk(x_n - x_n_1) - a.y_n_1
		 * (la variation est multipliee par le gain avant l'accumulation)
		 */
		for (int i_ech=0; i_ech<nb_ech; i_ech++)
		{
			// Shorts are promoted to int before subtracting, so the difference cannot overflow.
			u_n=tab_src[k_src++];
			// y_n_1 holds the current output here. a1 is subtracted, unlike the other filters
			// which add moins_a1.
			y_n_1 = gain_k*(u_n-u_n_1) - a1*y_n_1;
			tab_dst[i_ech]=y_n_1;
			sum_square_mod+=y_n_1*y_n_1;
			u_n_1 = u_n;
		} // i_ech

		// Mean square of the filtered block. With nb_ech 0 the float division yields NaN.
		sender.mod_square_moy=sum_square_mod/nb_ech;
	} // execute
}// flt_passe_haut_initial
