/*
 * Stores a rectangle normalized so that x0 ≤ x1 and y0 ≤ y1, with width and height computed once.
 */
package PelroTia;

public class MyRect 
{
	   int x0;
	   int x1;
	   int y0;
	   int y1;
	   int width;
	   int height;
	   private int min(int a, int b) { return (a<b)?a:b;}
	   private int max(int a, int b) { return (a>b)?a:b;}
	   
	   public MyRect(int x0_, int x1_, int y0_, int y1_)
	   {
		   x0 = min(x0_,x1_);
		   y0 = min(y0_,y1_);
		   x1 = max(x0_,x1_);
		   y1 = max(y0_,y1_);
		   width = (x1-x0);
		   height= (y1-y0);
	   }
	   
	}
