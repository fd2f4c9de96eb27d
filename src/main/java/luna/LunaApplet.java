package luna;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LunaApplet extends Applet implements Runnable{
  // La misma se utiliza más abajo
	Panel bevelPanel1 = new Panel();
  Button btnEmpiza = new Button();
  Button btnPausa = new Button();
  FlowLayout flowLayout1 = new FlowLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  volatile boolean bPausa=true; //Variable para pausar o continuar.
  MiCanvas canvas; //Lugar donde se mostrarán todos los objetos gráficos.
  Thread anima; //Hilos para la animación.
 
  Image[] lunas=new Image[12];//Las fases de la luna.
  MediaTracker tracker; //cargador de los gráficos.
  int retardo=80; //el retardo del hilo.
  
  //Construir el Applet	
  public void init(){
    try{
      jbInit();
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  //Inicialización de componentes
  private void jbInit() throws Exception{
    canvas = new MiCanvas(this);
    tracker = new MediaTracker(this);

    for (int i=0;i<12;i++){//Cargamos los 12 gráficos 
      // The file number i matches the phase index that MiCanvas computes from the angle.
      lunas[i]=getImage(getDocumentBase(),"fasesLuna/luna"+i+".gif");
      tracker.addImage(lunas[i],0);
    }
    bevelPanel1.setLayout(flowLayout1);
    btnEmpiza.setLabel("Empieza");
    btnEmpiza.addActionListener(new LunaApplet_btnEmpiza_actionAdapter(this));
    btnPausa.setLabel("  Pausa  ");
    btnPausa.addActionListener(new LunaApplet_btnPausa_actionAdapter(this));
    flowLayout1.setVgap(1);
    flowLayout1.setHgap(20);
    this.setLayout(borderLayout1);
    this.add(bevelPanel1, BorderLayout.NORTH);
    this.add(canvas, BorderLayout.CENTER);
    bevelPanel1.add(btnEmpiza, null);
    bevelPanel1.add(btnPausa, null);
  }
  void btnEmpiza_actionPerformed(ActionEvent e){
    bPausa=true; //Arrancó la ejecución.
    btnPausa.setLabel("  Pausa  ");
  //Se crea y se arranca el hilo.
    if (anima == null){
      anima = new Thread(this);
      anima.start(); 
    }
  }
  //Al destruir el applet se detiene el hilo.
  public void destroy(){
    if (anima != null) anima.interrupt();
  }
  void btnPausa_actionPerformed(ActionEvent e){
//fija el nombre del botón y dice si continua o se pausó.
    if (bPausa) {
      btnPausa.setLabel("Continua");
      bPausa=false;
    }
    else {
      btnPausa.setLabel("  Pausa  ");
      bPausa=true;
    }
  }

  //El método run de Runnable
public void run(){
 try{      //Esperar a que carguen todos los gráficos
    // All twelve images share ID 0, so this single wait covers them before the first frame.
    tracker.waitForID(0);
 }
 catch (InterruptedException ex){
    System.out.println("No se han cargado");
    return;
 }
 long t=System.currentTimeMillis();

 while(true){//mover y repintar
   // The thread keeps ticking while paused; only mover is skipped when bPausa is false.
   if (bPausa) canvas.mover();
   try{    // Esperar retardo m seg. y hacerlo más o menos exacto.
     // Deadlines advance from a fixed start by retardo, so time spent in mover does not
     // accumulate; 80 ms gives about 12.5 frames per second.
     t=t+retardo;
     // A late frame leaves a negative remainder, and max keeps a negative value away from sleep,
     // which rejects it.
     Thread.sleep( Math.max(0,t-System.currentTimeMillis() ));
   }
   catch(InterruptedException ex){
     return;
   }
   
 }

}
}

class LunaApplet_btnEmpiza_actionAdapter implements ActionListener{
LunaApplet adaptee;

  LunaApplet_btnEmpiza_actionAdapter(LunaApplet adaptee){
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.btnEmpiza_actionPerformed(e);
  }
}

class LunaApplet_btnPausa_actionAdapter implements ActionListener{
LunaApplet adaptee;

  LunaApplet_btnPausa_actionAdapter(LunaApplet adaptee){
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e){
    adaptee.btnPausa_actionPerformed(e);
  }
}
