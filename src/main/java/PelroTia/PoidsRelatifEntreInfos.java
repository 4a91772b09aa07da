package PelroTia;

/**
 * Weights of one track (j=0) and of the pair it makes with the next track by frequency (j=1):
 * delta_f is the track's frequency, then the gap between the two; duree is the track's length,
 * then the overlap of the two; poids is the energy over that duree.
 */
class PoidsRelatifEntreInfos{
    public InfoTrack [] if_ok=new InfoTrack[2];
    public float [] delta_f=new float[2];
    public float [] poids=new float[2];
    public float [] duree=new float[2];
    public float poids_max=0;

    public void ComputePoidsRelatif(InfoTrack info_ok, int j)
    {
	if_ok[j]=info_ok;
	int n0=info_ok.n0_reel_super_track;
	int n1=info_ok.n1_reel_super_track;
	float mod_square=info_ok.mean_mod_square_super_track;
	if (j==0) {
	    delta_f[j]=info_ok.f_reelle_super_track;
	}
	else {
	    delta_f[j]=Math.abs(info_ok.f_reelle_super_track-if_ok[0].f_reelle_super_track);
	    n0=Math.max(n0,if_ok[0].n0_reel_super_track);
	    n1=Math.min(n1,if_ok[0].n1_reel_super_track);
	    mod_square+=if_ok[0].mean_mod_square_super_track;
	}
	duree[j]=Math.max(0,n1-n0+1);
	poids[j]=mod_square*duree[j];
	poids_max=Math.max(poids_max,poids[j]);
    }
}
