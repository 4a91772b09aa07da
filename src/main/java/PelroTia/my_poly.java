/*
 * Polynomial with five double coefficients, lowest power first; times multiplies by convolution
 * and needs the product degree at most four.
 */
package PelroTia;

/* polynome */

class my_poly
{
	double coef[] = new double [ 5 ] ;
	int deg = 0 ;

	/* constructeur par defaut */
	public my_poly ( )
	{
		coef[0]=1.0;
	}

	/* multiplication de polynomes */
	public my_poly times(my_poly b)
	{
		my_poly a=this,c=new my_poly();
		// The new polynomial starts with coef[0]=1, so that term is cleared before the sums.
		c.coef[0]=0.0;
		c.deg=a.deg+b.deg;
		for (int i=0; i<=a.deg; i++)
		{
			for (int j=0; j<=b.deg; j++)
			{
				(c.coef[i+j])+=
					(a.coef[i])*
					(b.coef[j]);
			}
		}
		return c;
	}
} // my_poly
