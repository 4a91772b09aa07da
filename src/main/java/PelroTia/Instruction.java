/*
 * Has no fields; its constructor only branches on the instruction type.
 */
package PelroTia;

class Instruction {
  public Instruction(int TypeInst,
		     int data) {
      switch(TypeInst) {
      case 1:
	  data=1;
	  break;
      default:
	  break;
      }
      data = 2;
  }
}
