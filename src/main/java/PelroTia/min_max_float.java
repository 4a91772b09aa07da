package PelroTia;

/* recherche d'un minimum et d'un maximum
 * 
 */
public class min_max_float
{
	public float min_data;
	public float max_data;

	public min_max_float(float min_f, float max_f) // constructeur pour donnees bornees
	{
		min_data=Math.min(min_f,max_f);
		max_data=Math.max(min_f,max_f);
	}
	public min_max_float() // constructeur par defaut
	{
		min_data=0;
		max_data=1;
	}
	public min_max_float(float [] data) // calcul du min et du max
	{
		// Null or empty input keeps this non-zero range of ±1e-6.
		min_data=-1.0e-6f;
		max_data=1.0e-6f;
		if (data == null)
			return;
		else if (data.length < 1)
			return;
		int l = data.length;
		max_data=min_data=data[0];
		for (int i=1; i<l; i++)
		{
			min_data=Math.min(min_data,data[i]);
			max_data=Math.max(max_data,data[i]);
		}
		// Constant data is widened by 1e-5 relative, or 1e-9 around zero. All 2.0 gives
		// 1.99998..2.00002.
		if (max_data==min_data)
		{
			float delta=1.0e-5f*Math.abs(max_data);
			if (delta==0.0f) delta=1.e-9f;
			max_data+=delta;
			min_data-=delta;
		}
	}
	
	/* idem entre n0 et n1 */
	public min_max_float(float [] data, int n0, int n1) // calcul du min et du max
	{
		min_data=-1.0e-6f;
		max_data=1.0e-6f;
		if (data == null)
			return;
		else if (data.length < 1)
			return;
		int l = data.length;
		// Indices are clamped and n1 is inclusive. An empty range after clamping keeps the ±1e-6
		// default.
		if (n0<0) n0=0;
		if (n1>=l) n1=l-1;
		if (n1<n0)
			return;
		max_data=min_data=data[n0];
		for (int i=n0+1; i<=n1; i++)
		{
			min_data=Math.min(min_data,data[i]);
			max_data=Math.max(max_data,data[i]);
		}
		if (max_data==min_data)
		{
			float delta=1.0e-5f*Math.abs(max_data);
			if (delta==0.0f) delta=1.e-9f;
			max_data+=delta;
			min_data-=delta;
		}
	}

} // min_max_float
