/*
 * Record of a frequency gap with its base frequency and weight, plus union and intersection index
 * bounds; the three-argument constructor stores ampl_ as poids.
 */
package PelroTia;

class InfoDeltaF{
    public float delta_f;
    public float poids;
    public float f0;
    public boolean is_hm=false;

    public int nb_pistes=1;

    // union
    public int n0_union;
    public int n1_union;
    // intersection
    public int n0_intersection;
    public int n1_intersection;

    public InfoDeltaF()
    {
    }

    public InfoDeltaF(float DeltaF_,
		      float f0_,
		      float ampl_)
    {
	delta_f=DeltaF_;
	f0=f0_;
	poids=ampl_;
    }

}
