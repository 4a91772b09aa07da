/*
 * Static helpers that plot a series as a polyline inside a rectangle of an AWT Graphics. Each
 * method clamps the index range [n0,n1] to the data and builds one echelle_graphique per axis from
 * the float corners, the pixel size and a value range. It then fills and outlines the plot area,
 * joins consecutive points, and writes the title with the y scale's max and min at the area's
 * centre. The methods differ only in the sample type and in what sets x: the index, or a second
 * array.
 */
package PelroTia;

import java.awt.Color;
import java.awt.Graphics;

public class Drawing {
    /**
     * Takes x from the sample index, so the x scale spans n0 to n1 and the y scale spans minmaxf's
     * range.
     */
    public static void draw_float (String Title,
				  Graphics g,
				  Color ColorTitle,
				  Color ColorBackGround,
				  Color ColorLine,
				  float[] data,
				  min_max_float minmaxf,
				  // coordonnées graphiques
				  float x0f,
				  float y0f,
				  float x1f,
				  float y1f,
				  // n0 et n1 #data
				  int n0,
				  int n1,
				  // taille de la fenêtre de dessin
				  int width,
				  int height) {
	if (data==null)
	    return;
	// Clamping example: 10 samples give l=9, so n0=-3 and n1=20 become 0 and 9. With fewer than
	// two points left, nothing is drawn, not even the frame.
	int l=data.length-1;
	if (n1>=l)
	    n1=l;
	if (n0<0)
	    n0=0;
	if (n1<=n0)
	    return;
	// The y scale gets its pixel bounds as height-1 then 1, the reverse of the x scale's 1 then
	// width-1.
	echelle_graphique echelle_y=
	    new echelle_graphique(y0f,
				  y1f,
				  height-1,
				  1,
				  minmaxf.min_data,
				  minmaxf.max_data);
	echelle_graphique echelle_x=
	    new echelle_graphique(x0f,
				  x1f,
				  1,
				  width-1,
				  n0,
				  n1);

	g.setColor(ColorBackGround);
	g.fillRect(echelle_x.x0,
		   echelle_y.x0,
		   echelle_x.largeur+1,
		   echelle_y.largeur+1);
	g.setColor(ColorTitle);
	g.drawRect(echelle_x.x0,
		   echelle_y.x0,
		   echelle_x.largeur+1,
		   echelle_y.largeur+1);

	// en dessin
	g.setColor(ColorLine);
	int i=n0;
	// Each segment starts where the previous one ended, so n1-n0 lines are drawn.
	int xd=echelle_x.getPixel(i);
	int yd=echelle_y.getPixel(data[i]);
	for (i=n0+1;i<=n1;i++) {
	    int xf=echelle_x.getPixel(i);
	    int yf=echelle_y.getPixel(data[i]);
	    g.drawLine(xd,yd,xf,yf);
	    xd=xf;
	    yd=yf;
	}


	g.setColor(ColorTitle);
	// The title is anchored at the midpoint of each axis's pixel range.
	int xf=(echelle_x.max_pixel+echelle_x.min_pixel)/2;
	int yf=(echelle_y.max_pixel+echelle_y.min_pixel)/2;
	g.drawString(Title+",max="+echelle_y.max_value+",min="+echelle_y.min_value,xf,yf);	
    }


    /**
     * Takes x from the data_x values mapped through minmaxf_x's range, so a non-monotonic data_x
     * makes the curve turn back on itself.
     */
    public static void draw_float_xy (String Title,
				  Graphics g,
				  Color ColorTitle,
				  Color ColorBackGround,
				  Color ColorLine,
				  float[] data_x,
				  float[] data_y,
				  min_max_float minmaxf_x,
				  min_max_float minmaxf_y,
				  // coordonnées graphiques
				  float x0f,
				  float y0f,
				  float x1f,
				  float y1f,
				  // n0 et n1 #data
				  int n0,
				  int n1,
				  // taille de la fenêtre de dessin
				  int width,
				  int height) {
	if (data_y==null)
	    return;
	if (data_x==null)
	    return;

	int l=data_y.length-1;
	// Arrays of different lengths draw nothing.
	if (l!=data_x.length-1)
	    return;

	if (n1>=l)
	    n1=l;
	if (n0<0)
	    n0=0;
	if (n1<=n0)
	    return;
	echelle_graphique echelle_y=
	    new echelle_graphique(y0f,
				  y1f,
				  height-1,
				  1,
				  minmaxf_y.min_data,
				  minmaxf_y.max_data);
	echelle_graphique echelle_x=
	    new echelle_graphique(x0f,
				  x1f,
				  1,
				  width-1,
				  minmaxf_x.min_data,
				  minmaxf_x.max_data);

	g.setColor(ColorBackGround);
	g.fillRect(echelle_x.x0,
		   echelle_y.x0,
		   echelle_x.largeur+1,
		   echelle_y.largeur+1);
	g.setColor(ColorTitle);
	g.drawRect(echelle_x.x0,
		   echelle_y.x0,
		   echelle_x.largeur+1,
		   echelle_y.largeur+1);

	// en dessin
	g.setColor(ColorLine);
	int i=n0;
	int xd=echelle_x.getPixel(data_x[i]);
	int yd=echelle_y.getPixel(data_y[i]);
	for (i=n0+1;i<=n1;i++) {
	    int xf=echelle_x.getPixel(data_x[i]);
	    int yf=echelle_y.getPixel(data_y[i]);
	    g.drawLine(xd,yd,xf,yf);
	    xd=xf;
	    yd=yf;
	}

	g.setColor(ColorTitle);
	int xf=(echelle_x.max_pixel+echelle_x.min_pixel)/2;
	int yf=(echelle_y.max_pixel+echelle_y.min_pixel)/2;
	g.drawString(Title+",max="+echelle_y.max_value+",min="+echelle_y.min_value,xf,yf);	
    }


    /**
     * Same steps as draw_float, for short samples with their range taken from a min_max_short.
     */
    public static void draw_short (String Title,
				  Graphics g,
				  Color ColorTitle,
				  Color ColorBackGround,
				  Color ColorLine,
				  short[] data,
				  min_max_short minmaxf,
				  // coordonnées graphiques
				  float x0f,
				  float y0f,
				  float x1f,
				  float y1f,
				  // n0 et n1 #data
				  int n0,
				  int n1,
				  // taille de la fenêtre de dessin
				  int width,
				  int height) {
	if (data==null)
	    return;
	int l=data.length-1;
	if (n1>=l)
	    n1=l;
	if (n0<0)
	    n0=0;
	if (n1<=n0)
	    return;
	echelle_graphique echelle_y=
	    new echelle_graphique(y0f,
				  y1f,
				  height-1,
				  1,
				  minmaxf.min_data,
				  minmaxf.max_data);
	echelle_graphique echelle_x=
	    new echelle_graphique(x0f,
				  x1f,
				  1,
				  width-1,
				  n0,
				  n1);

	g.setColor(ColorBackGround);
	g.fillRect(echelle_x.x0,
		   echelle_y.x0,
		   echelle_x.largeur+1,
		   echelle_y.largeur+1);
	g.setColor(ColorTitle);
	g.drawRect(echelle_x.x0,
		   echelle_y.x0,
		   echelle_x.largeur+1,
		   echelle_y.largeur+1);

	// en dessin
	g.setColor(ColorLine);
	int i=n0;
	int xd=echelle_x.getPixel(i);
	int yd=echelle_y.getPixel(data[i]);
	for (i=n0+1;i<=n1;i++) {
	    int xf=echelle_x.getPixel(i);
	    int yf=echelle_y.getPixel(data[i]);
	    g.drawLine(xd,yd,xf,yf);
	    xd=xf;
	    yd=yf;
	}

	g.setColor(ColorTitle);
	int xf=(echelle_x.max_pixel+echelle_x.min_pixel)/2;
	int yf=(echelle_y.max_pixel+echelle_y.min_pixel)/2;
	g.drawString(Title+",max="+echelle_y.max_value+",min="+echelle_y.min_value,xf,yf);	
    }

}
