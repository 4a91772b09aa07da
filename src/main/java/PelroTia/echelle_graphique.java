package PelroTia;

public class echelle_graphique
{
	float largeur_pixels; // largeur calculee de toute la zone d'affichage
	int min_pixel; // position en pixels du x_min_relatif
	int max_pixel; // position en pixels du x_max_relatif
	int x0,x1,largeur; // pixels mini et maxi de la largeur
	float min_value,max_value;
	float echelle;

	/**
	 * Clamps first, in whichever order the bounds are, so values outside the range map to the edge
	 * pixels.
	 */
	public int getPixel(float value)
	{
		if (max_value>min_value)
			value = Math.max(min_value,Math.min(max_value,value));
		else
			value = Math.min(min_value,Math.max(max_value,value));
		return Math.round( (value-min_value)*echelle + min_pixel);
	} // recuperation de la valeur en pixels associee a une valeur

	public float getRealValue(int Pixel)
	{
		float v = (Pixel-min_pixel)/echelle + min_value;
		if (max_value>min_value)
			v = Math.max(min_value,Math.min(max_value,v));
		else
			v = Math.min(min_value,Math.max(max_value,v));
		return v;
	} // recuperation de la valeur associee a un pixel
	
	/* classe des axes pour affichage
	 * Couche de traduction entre les valeurs relatives et les pixels
	 */

	public echelle_graphique(
			float x0_relative, /* entre 0 et 1 */
			float x1_relative,
			int x0_ecran,
			int x1_ecran,
			float min_value_,
			float max_value_)
	{
		min_value=min_value_;
		max_value=max_value_;
		// Equal bounds are widened by 1e-9 on each side, or by one float step where 1e-9 is too
		// small to change them, so the scale never divides by zero.
		if (max_value==min_value)
		{
			float delta=max_value-min_value;
			if (delta==0.0f)
			{
				delta=Math.max(1.0e-9f,Math.ulp(max_value));
				max_value+=delta;
				min_value-=delta;
			}
		}

		largeur_pixels=x1_ecran-x0_ecran;

		min_pixel=Math.round(x0_relative*largeur_pixels)+x0_ecran;
		max_pixel=Math.round(x1_relative*largeur_pixels)+x0_ecran;
		// Negative when the screen or value axis is reversed. Example: relative 0.1..0.9 on screen
		// 0..100 with values 0..10 gives pixels 10..90, scale 8, getPixel(5)=50.
		echelle=(max_pixel-min_pixel)/(max_value-min_value);
		// Sorted so that largeur stays non-negative even for a reversed axis.
		x0=Math.min(min_pixel,max_pixel);
		x1=Math.max(min_pixel,max_pixel);
		largeur=x1-x0;
	}
} // echelle_graphique
