package luna;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Random;

public class MiCanvas  extends Canvas
{
 LunaApplet parent;
 int radio;
 int radioTierra;
 double angulo=0.0;
 /**
  * This gives 720 steps per orbit, so at the 80 ms delay one orbit takes about 58 seconds.
  */
 double incAngulo=Math.PI/360;

 Random rnd=new Random();

 final int NUM_ESTRELLAS=20; //El número de estrellas
 int[] posX=new int[NUM_ESTRELLAS];
 int[] posY=new int[NUM_ESTRELLAS];
 int[] r=new int[NUM_ESTRELLAS];
 Color[] color= new Color[NUM_ESTRELLAS];
 int anchoCanvas,altoCanvas;
 Image imag; //Doble buffer
 Graphics gBuffer;

 public MiCanvas(LunaApplet parent)
 {
   this.parent=parent; //Guarda el applet que contiene las imágenes
  setBackground(Color.black); //Fondo negro.
 }	

 //Recalcula las medidas y genera las estrellas.
 void inicio(){
  anchoCanvas=this.getSize().width;
  altoCanvas= this.getSize().height;
  if (anchoCanvas> altoCanvas){
     // The orbit radius is 3/8 of the shorter side, so the moon's centre stays an eighth of that
     // side inside the edge.
     radio=3*altoCanvas/8;
     radioTierra=altoCanvas/16;
   }
  else {
     radioTierra=anchoCanvas/16;
     radio=3*anchoCanvas/8;
   }
  for (int i=0;i< NUM_ESTRELLAS;i++){
     float rojo=rnd.nextFloat();
     float azul=rnd.nextFloat();
     float verde=rnd.nextFloat();
     color[i]=new Color(rojo,verde,azul); //entre 0 y 1
     r[i]=(int)(rnd.nextDouble()*6);
     posX[i]=(int)(rnd.nextDouble()*anchoCanvas);
     posY[i]=(int)(rnd.nextDouble()*altoCanvas);
    }
 }
 
  void mover() //Calcula el ángulo de la nueva posición.
 {
  angulo=angulo+incAngulo;
  repaint();
 }
 void fondo(Graphics g)
 { //Dibuja las estrellas y la Tierra
  for (int i=0;i<NUM_ESTRELLAS;i++){
      g.setColor(color[i]);
      g.fillOval(posX[i]-r[i],posY[i]-r[i], 2*r[i],2*r[i]);
  }
  g.setColor(Color.blue);	
  g.fillOval(anchoCanvas/2-radioTierra,altoCanvas/2-radioTierra,2*radioTierra,2*radioTierra);
 }
 void posicionLuna(Graphics g) //Dibuja la luna en su posición
 {
  // Screen y grows downward, so an increasing angle moves the moon clockwise.
  int x1=anchoCanvas/2+(int)(radio*Math.cos(angulo));
  int y1=altoCanvas/2+( int)(radio*Math.sin(angulo));
  //Calculamos la fase teniendo en cuenta el ángulo
  int indice=((int)(angulo*6/Math.PI)) % 12;
  // Each phase spans π/6 of angle, which is 60 steps; angulo = π/2 gives index 3, and the modulo
  // restarts at 0 after each full turn.
  int ancho= parent.lunas[indice].getWidth(this);
  int alto= parent.lunas[indice].getHeight(this);
  g.drawImage(parent.lunas[indice],x1-ancho/2,y1-alto/2, this);
 }
  
 /**
  * Overriding update skips the default clearing and builds the whole frame offscreen first,
  * avoiding flicker.
  */
 public void update(Graphics g) //El repaint original
 {
  if (gBuffer == null || imag.getWidth(this)!=anchoCanvas || imag.getHeight(this)!=altoCanvas) {//La primera vez y al cambiar de tamaño se crea el buffer
    imag=createImage(anchoCanvas,altoCanvas);
    gBuffer= imag.getGraphics();
  }
  gBuffer.setColor(getBackground());
  gBuffer.fillRect(0,0, anchoCanvas, altoCanvas);
  fondo(gBuffer); //Dibuja todos los elementos nuevamente.
  posicionLuna(gBuffer);
  g.drawImage(imag,0,0,null);
 }
 
 public void paint(Graphics g)//se va al update
 {
  // Every full paint recomputes the sizes and regenerates the stars, while repaints from mover go
  // only through update, so the stars stay fixed between them.
  inicio(); //Vuelve a recalcular todos los parametros.
  update(g);
 }
}
