package PelroTia;

/* filtre recursif du second ordre : programmation dans le positif :
 * y[n]+a1.y[n-1]+a2.y[n-2] =x[n]
 * sortie decimee : (y[n]+2y[n-1]+y[n-2]).k
 */
class flt_1z_float_float_k
{
	float[] tab_src ; // tableaux
	float[] tab_dst ; // tableaux
	int n0_src,n0_dst; // numeros echantillons src/dst
	float u_n,u_n_1 ; // entree temps n et n-1
	float y_n,y_n_1,y_n_2 ; // sorties temps n ,n-1, n-2 pour le filtre 1
	float moins_a1,moins_a2; // coefficients de signe oppose
	float gain_k; // gain applique a la sortie
	int nb_ech,increment_decim ; // variables de contrôle de la boucle

	/**
	 * Memories persist in fields across execute() calls; n0_src and n0_dst are reused on every
	 * call.
	 */
	public flt_1z_float_float_k (
			float moins_a1_, // a1 est négatif!!!!!!!!!!!!!!
			float moins_a2_,
			float gain_k_,
			float[] src,
			float[] dst,
			int longueur_, /* longueur non decimee */
			int n0_src_,
			int n0_dst_,
			int increment_)
	{
		moins_a1=moins_a1_;
		moins_a2=moins_a2_;
		gain_k=gain_k_;
		tab_src=src;
		tab_dst=dst;
		n0_src=n0_src_;
		n0_dst=n0_dst_;
		nb_ech=longueur_; /* nombre d'echantillons non decimes */
		increment_decim=increment_;
		y_n_2=0; y_n_1=0; y_n=0;
		u_n_1=0; u_n=0;
	}

	/* affichage des informations sur le filtre */
	public void affiche()
	{
		System.out.println("FLT_1Z_FLOAT_FLOAT_K");
		System.out.print("  nbech="); System.out.print(nb_ech);
		System.out.print(", increment="); System.out.println(increment_decim);
		System.out.print("  src (re,im)="); System.out.print(tab_src); System.out.print(", n0_src="); System.out.println(n0_src);
		System.out.print("  dest (re,im)="); System.out.print(tab_dst); System.out.print(", n0_dst="); System.out.println(n0_dst);
	}

	/* execution du filtre */
	public void execute()
	{
		// The first sample is always written. Then one output follows every increment_decim
		// inputs, giving ceil(nb_ech/increment_decim) outputs.
		int cmpt=1;
		int i_dst=n0_dst;
		int k_src=n0_src;
		for (int i_ech=0; i_ech<nb_ech; i_ech++)
		{
			u_n=tab_src[k_src++];
			// The gain is not inside the recursion, so the poles depend only on moins_a1 and
			// moins_a2.
			y_n = u_n + moins_a1 * y_n_1 + moins_a2 * y_n_2;
			if ((--cmpt)==0)
			{
				cmpt= increment_decim;
				// Gain applied after the numerator. With k=0.25 a constant input of 1 gives a unit
				// DC gain when 1+a1+a2 = 4k... only the product matters.
				tab_dst[i_dst++]=(y_n+2*y_n_1+y_n_2)*gain_k;
			}
			// Shift after the output, which reads the previous values.
			y_n_2 = y_n_1; y_n_1 = y_n;
			u_n_1 = u_n;
		} // i_ech
	} // execute

}// flt_1z_float_float_k
