package PelroTia;

class my_transfert
{
	my_poly numerator,denominator;

	/* on fait appel au constructeur par defaut du polynome */
	public my_transfert()
	{
		numerator=new my_poly();
		denominator=new my_poly();
	}

	/* substitution de p par (a+b.p)/(c+d.p)
	 * le resultat est ramene au meme degre au numerateur et au denominateur,
	 * puis normalise par le premier coefficient non nul du denominateur
	 * RETOUR : my_transfert
	 */
	public my_transfert transform_abcd(double a, double b, double c, double d)
	{

		// Multiplies through by (c+d.p)^Nw: term i is coef[i].(a+b.p)^i.(c+d.p)^(Nw-i). Nw must
		// stay at most 4.
		my_poly Trv = new my_poly();
		my_poly multiplicateur = new my_poly();
		my_transfert resultat = new my_transfert();
		int Na,Nb,Nw,i ; /* degres */


		Na = denominator.deg;
		Nb = numerator.deg;
		/* degre du resultat */
		Nw = Math.max(Na,Nb);

		/* mise a jour des degres de sortie */
		resultat.numerator.deg = Nw;
		resultat.denominator.deg = Nw;


		/* mise a zero des my_transfert resultants */
		for (i=0; i<=Nw; i++)
		{
			resultat.numerator.coef[i]= 0.0;
			resultat.denominator.coef[i]=0.0;
		}

		/* boucle suivant les puissances du terme [a+b.p] */
		multiplicateur.deg = 1;
		for (i=0; i<=Nw; i++)
		{
			// Reset on each i, because the loop below overwrites them with c and d.
			multiplicateur.coef[0] = a;
			multiplicateur.coef[1] = b;

			/* initialisation du terme courant */
			Trv.coef[0] = 1.0 ;
			Trv.deg = 0;

			/* calcul de [a+b.p]^i */
			if (i>0) for (int j=1; j<=i; j++)
				Trv = Trv.times(multiplicateur);

			/* calcul de [c+d.p]^(N-i) */
			if (Nw-i>0)
			{
				multiplicateur.coef[0] = c;
				multiplicateur.coef[1] = d;
				for (int j=1; j<=(Nw-i); j++)
					Trv = Trv.times(multiplicateur);
			} // boucle multiplicateur

			/* ajout au filtre resultant de la puissance courante */
			if (i<=Nb)
				for (int j=0; j<=Nw; j++)
					resultat.numerator.coef[j] =
						resultat.numerator.coef[j]+
						numerator.coef[i] * Trv.coef[j] ;

			/* ajout au filtre resultant de la puissance courante*/
			if (i<=Na)
				for (int j=0; j<=Nw; j++)
					resultat.denominator.coef[j] =
						resultat.denominator.coef[j]+
						denominator.coef[i] * Trv.coef[j] ;

		}//for(i)

		/* normalisation
		 * coeff max denominateur
		 */
		double max_coeff_den=Math.abs(resultat.denominator.coef[0]);
		for (i=1; i<=Nw; i++)
			if (max_coeff_den<Math.abs(resultat.denominator.coef[i]))
				max_coeff_den=Math.abs(resultat.denominator.coef[i]);
		// An all-zero denominator is left unnormalized.
		if (max_coeff_den>0)
		{
			// recherche du coeff premier
			int j=-1;
			for (i=0; i<=Nw; i++)
			{
				// First coefficient above 1e-20 relative to the largest becomes the divisor, so
				// that denominator coefficient ends at exactly 1.
				if (Math.abs(resultat.denominator.coef[i]/max_coeff_den)>1.0e-20)
				{
					j=i;
					// Forces the loop to stop at the first match.
					i=Nw+1;
					max_coeff_den=resultat.denominator.coef[j];
				}
			}
			if (j>=0)
				for (i=0; i<=Nw; i++)
				{
					resultat.denominator.coef[i]=resultat.denominator.coef[i]/max_coeff_den;
					resultat.numerator.coef[i]=resultat.numerator.coef[i]/max_coeff_den;
				}
		} // normalisation

		return resultat;
	} // transform_abcd

} // my_transfert
