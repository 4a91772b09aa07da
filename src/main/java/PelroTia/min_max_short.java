/*
 * Short version of the int range: two bounds put in order, the default 0..1, or an array's
 * extremes. A null or empty array leaves 0..0, and equal extremes widen by one.
 */
package PelroTia;

/* recherche d'un minimum et d'un maximum
 * 
 */
public class min_max_short
{
	short min_data;
	short max_data;

	public min_max_short(short min_f, short max_f)
	{
		min_data=max_f>min_f?min_f:max_f;
		max_data=max_f>min_f?max_f:min_f;
	}
	public min_max_short()
	{
		min_data=0;
		max_data=1;
	}
	public min_max_short(short [] data) // calcul du min et du max
	{
		min_data=0;
		max_data=0;
		if (data == null)
			return;
		else if (data.length < 1)
			return;
		int l = data.length;
		max_data=min_data=data[0];
		for (int i=1; i<l; i++)
		{
			// Math.min promotes the shorts to int, so the result is cast back; it is always one of
			// its inputs, so the cast loses nothing.
			min_data=(short)Math.min(min_data,data[i]);
			max_data=(short)Math.max(max_data,data[i]);
		}
		if (max_data==min_data)
		{
			short delta=1;
			max_data+=delta;
			min_data-=delta;
		}
	}

} // min_max_short
