package PelroTia;

/* filtre recursif du second ordre : programmation dans le positif :
 * y[n]+a1.y[n-1]+a2.y[n-2] =x[n]
 * sortie decimee : y[n]+2y[n-1]+y[n-2]
 */
class flt_1z_float_float
{
	float[] tab_src ; // tableaux
	float[] tab_dst ; // tableaux
	int n0_src,n0_dst; // numeros echantillons src/dst
	float u_n,u_n_1 ; // entree temps n et n-1
	float y_n,y_n_1,y_n_2 ; // sorties temps n ,n-1, n-2 pour le filtre 1
	float moins_a1,moins_a2; // coefficients de signe oppose
	int nb_ech,increment_decim ; // variables de contrôle de la boucle

	/**
	 * Filter memories live in fields, so a second execute() continues from the last samples
	 * instead of restarting from zero.
	 */
	public flt_1z_float_float (
			float moins_a1_, // a1 est négatif!!!!!!!!!!!!!!
			float moins_a2_,
			float[] src,
			float[] dst,
			int longueur_, /* longueur non decimee */
			int n0_src_,
			int n0_dst_,
			int increment_)
	{
		moins_a1=moins_a1_;
		moins_a2=moins_a2_;
		nb_ech=longueur_; /* nombre d'echantillons non decimes */
		increment_decim=increment_;
		tab_src=src;
		tab_dst=dst;
		n0_src=n0_src_;
		n0_dst=n0_dst_;
		y_n_2=0; y_n_1=0; y_n=0;
		u_n_1=0; u_n=0;
	}

	/* affichage des informations sur le filtre */
	public void affiche()
	{
		System.out.println("FLT_1Z_FLOAT_FLOAT");
		System.out.print("  nbech="); System.out.print(nb_ech);
		System.out.print(", increment="); System.out.println(increment_decim);
		System.out.print("  src (re,im)="); System.out.print(tab_src); System.out.print(", n0_src="); System.out.println(n0_src);
		System.out.print("  dest (re,im)="); System.out.print(tab_dst); System.out.print(", n0_dst="); System.out.println(n0_dst);
	}

	/* execution du filtre */
	public void execute()
	{
		// Starts at 1 so sample 0 is written, then every increment_decim-th. Example: nb_ech=10,
		// increment 2 writes 5 outputs.
		int cmpt=1;
		int i_dst=n0_dst;
		int k_src=n0_src;
		for (int i_ech=0; i_ech<nb_ech; i_ech++)
		{
			u_n=tab_src[k_src++];
			// moins_a1 and moins_a2 hold -a1 and -a2, so adding them applies y[n] = x[n] -
			// a1.y[n-1] - a2.y[n-2].
			y_n = u_n + moins_a1 * y_n_1 + moins_a2 * y_n_2;
			if ((--cmpt)==0)
			{
				cmpt= increment_decim;
				// The numerator (1+z^-1)^2 is evaluated only on kept samples; it needs y_n_1 and
				// y_n_2 before they shift.
				tab_dst[i_dst++]=y_n+2*y_n_1+y_n_2;
			}
			// The recursion still runs on every input sample, so the shift must stay outside the
			// decimation test.
			y_n_2 = y_n_1; y_n_1 = y_n;
			u_n_1 = u_n;
		} // i_ech
	} // execute

}// flt_1z_float_float
