/*
 * Lets the user pick an orthographic view from a list, place points on a full-screen canvas, and
 * save them as a degree-1 curve in a Maya ASCII (.ma) or dotXSI (.xsi) text file on the device
 * file system. The MIDlet builds its forms once on first start. After that, it handles every
 * command in two commandAction methods that switch screens on the Display. The points live in the
 * xCoords and yCoords arrays handed to the canvas. Slot 98 of yCoords is read as the point count,
 * and slot 99 of both arrays carries a numeric code that each canvas command writes before asking
 * for a repaint. Both save paths map canvas coordinates to scene units the same way, pick axes
 * from viewIndex, refuse to overwrite an existing file, and show an alert that returns to the save
 * form on failure.
 */
package com.evdania;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.WordPuzzleCanvas;
import unnamed.ViewNavigator;

/**
 * Listens both for screen commands and for the Save button's item command, so the two
 * commandAction overloads are the only entry points after startApp.
 */
public class MayaOnTheGo extends MIDlet implements CommandListener, ItemCommandListener {
	    
    private Display display;
    private Canvas canvas;

    private TextField fileNameField;
    private ChoiceGroup fileTypeGroup;
    
    private Form saveForm;
    private Form savedForm;
    private Form aboutForm;
    
    private boolean firstStart;
    
	/**
	 * Each axis has 100 slots. Besides the CV coordinates, slot 98 of yCoords is read as the
	 * number of placed CVs, and slot 99 of both arrays holds the last command code for the canvas.
	 */
	private int[] xCoords = new int[100];
	private int[] yCoords = new int[100];
	
	private boolean gridOn = true;
	/**
	 * Index into viewNames chosen in the list. It selects which world axes the 2D points map to
	 * when saving: 0 front, 1 side, 2 top.
	 */
	private int viewIndex = 0;
	private String[] viewNames = {"front","side","top"};
	/**
	 * Order matters: index 0 of the choice group saves a .ma file and index 1 a .xsi file.
	 */
	private String[] fileTypes = {"Maya Scene (*.ma)","Softimage dotXSI (*.xsi)"};
    
    /**
     * Commands attached to the canvas; priorities 1 to 7 set their menu order.
     */
    private final static Command undoCommand = new Command("Undo", Command.SCREEN, 1);
    private final static Command gridCommand = new Command("Grid", Command.SCREEN, 2);
    private final static Command completeCurveCommand = new Command("Complete Curve", Command.SCREEN, 3);
    private final static Command saveAsCommand = new Command("Save Scene As...", Command.SCREEN, 4);
    private final static Command newSceneCommand = new Command("New Scene", Command.SCREEN, 5);
    private final static Command aboutCommand = new Command("About", Command.SCREEN, 6);
    private final static Command exitCommand = new Command("Exit", Command.EXIT , 7);

    /**
     * Used by the Save button on saveForm and also checked in the Displayable commandAction.
     */
    private final static Command saveCommand = new Command("Save", Command.SCREEN, 1);
    private final static Command helpCommand = new Command("Help", Command.SCREEN, 1);
    private final static Command backCommand = new Command("Back", Command.EXIT, 2);
    private final static Command okCommand = new Command("OK", Command.EXIT, 2);
    
    private static String wtkPath = "e/MSSEMC/Media files/other/";
    private static String defaultPath = "e:/MSSEMC/Media files/other/";
    private static String nokiaPath = "e:/Others/";
    private String savePath;

    private List viewList;
	
	/**
	 * Probes for the optional file API class before anything else. If it is absent, the app shows
	 * an error alert and ends itself, since saving would be impossible.
	 */
	public MayaOnTheGo() {
	    display = Display.getDisplay(this);
	    firstStart = true;
	    
		try{
			Class.forName("javax.microedition.io.file.FileConnection");
		}catch(ClassNotFoundException cnfe){
			Alert alert = new Alert( "Unsupported Phone",
				"JSR 75 is not supported on this phone. You will not be able to save any documents."
				, null, AlertType.ERROR );
			alert.setTimeout( Alert.FOREVER );
			display.setCurrent( alert );
			destroyApp(false);
			notifyDestroyed();
		}
	}	
	
    public void startApp() {
    	// Set filesystem save path
    	String platform = System.getProperty("microedition.platform");
    	// Checked in order: the emulator prefix first, then Nokia, otherwise the default path. The
    	// choice is redone on every start, and on the first start it is also written into the
    	// savedForm message.
    	if(platform.startsWith("SunMicrosystems_wtk")){
    		savePath = wtkPath;
    	}else if(platform.startsWith("Nokia")){
    		savePath = nokiaPath;
    	}else{
    		savePath = defaultPath;
    	}
   	
    	// startApp can run again after the app is paused, so the forms and the view list are built
    	// only once; later starts just reopen navigation on the existing list.
    	if(firstStart){
	    	// Set up Saved confirmation Form
			savedForm = new Form("Save Scene As...");
			StringItem si = new StringItem("", "Saved to '" + savePath + "'. You can email or transfer it via MMS, Bluetooth, Infrared & Wi-Fi.");
			savedForm.append(si);
			savedForm.addCommand(okCommand);
	        savedForm.setCommandListener(this);
	        
	    	// Set up About Form
			aboutForm = new Form("About");
			StringItem si1 = new StringItem("", "Maya On-The-Go 1.1 created by Alex Sample on 22nd April 2008 (http://mayaonthego.example/maya).");
			StringItem si2 = new StringItem("", "This application lets you draw a NURBS curve by placing CVs. The dotXSI 3.6 files it creates can be imported into SOFTIMAGE|XSI 6.5, while the Maya Scene files it creates can be opened / imported into Autodesk Maya Complete & Maya Personal Learning Edition 8.5 on the Windows, Mac OS X & Linux platforms. These NURBS curves can be used as draft sketches to create compelling 3D digital content, including models, animation, visual effects, games, and simulations.");
			StringItem si3 = new StringItem("", "These curves are undoable, queryable, and editable. Uniform knot spacing is used to create curve U position values that are easier for you to predict. The curve's end edit points are also superimposed on the end CVs to make the curve's end region easier to control. You can refine the curve in Maya using 'Edit Curves > Fit B-spline / Rebuild Curve' etc.");
			StringItem si4 = new StringItem("", " ");
			StringItem si5 = new StringItem("", " ");
			StringItem si6 = new StringItem("", " ");
			si1.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			si2.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			si3.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			si4.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			si5.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			si6.setLayout(Item.LAYOUT_NEWLINE_AFTER);
			aboutForm.append(si1);
			aboutForm.append(si4);
			aboutForm.append(si2);
			aboutForm.append(si5);
			aboutForm.append(si3);
			aboutForm.append(si6);
			aboutForm.addCommand(okCommand);
			aboutForm.setCommandListener(this);
			
	    	// Set up Save As Form
	    	saveForm = new Form("Save Scene As...");
	    	// The typed name gets ".ma" or ".xsi" appended at save time; it holds up to 256
	    	// characters.
	    	fileNameField = new TextField("File name:", "", 256, TextField.ANY);
	    	saveForm.append(fileNameField);
		    fileTypeGroup = new ChoiceGroup("File of type:", Choice.EXCLUSIVE, fileTypes, null);
		    saveForm.append(fileTypeGroup);
	        // Rendered as a button whose default command routes selection to
	        // commandAction(Command, Item).
	        StringItem saveButton = new StringItem("Save", "", StringItem.BUTTON);
	        saveButton.setDefaultCommand( saveCommand );
	        saveButton.setItemCommandListener( this );
	        saveForm.append(saveButton);
	        saveForm.addCommand(backCommand);
	        saveForm.setCommandListener(this);
	    	
	    	// An IMPLICIT list: choosing an entry fires List.SELECT_COMMAND, which opens a new
	    	// canvas for that view.
	    	viewList = new List("Orthographic View", Choice.IMPLICIT, viewNames, null);
	    	viewList.addCommand(helpCommand);
	    	viewList.addCommand(exitCommand);
	    	viewList.setCommandListener(this);
	        
	        display = Display.getDisplay(this);
	        // Navigation starts from the view list both on first start and on later restarts.
	        new ViewNavigator(display, viewList);
	    	
	    	firstStart = false; 
    	}else{
	        new ViewNavigator(display, viewList);
    	}
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

	/**
	 * Only the Save button's default command is handled here. It goes straight to saveMayaScene,
	 * which also dispatches the XSI format.
	 */
	public void commandAction(Command c, Item item){
	    if( c == saveCommand ){
	    	saveMayaScene();
	    }
	}
    
	private void saveMayaScene() {
    	// The selected file type decides the format: index 0 writes the Maya script below, and
    	// index 1 hands off to saveXsiScene.
    	int fileType = fileTypeGroup.getSelectedIndex();
    	
    	if( fileType == 0 ){
    		// Degree 1 gives straight segments between CVs; one "-p" point and one "-k" knot are
    		// appended per CV.
    		String script = "curve -d 1 ";
    		int n = 0;
    		double xu = 0.0000;
    		double yv = 0.0000;
    		double x = 0.0000;
    		double y = 0.0000;
    		double z = 0.0000;
    		int positionScale = 41;
    		int positionOffset = 6;
    		int positionOffset2 = 28;
    		// The number of placed CVs is kept in the second-to-last slot
    		int total = yCoords[yCoords.length - 2];
    		for( n = 0; n < total; n++ ){
    			// Converts a canvas pixel to scene units. For example, x pixel 10 gives
    			// (40+1-6)/41 = 35/41 ≈ 0.854, and y pixel 10 gives 7 - (40+1-28)/41 = 7 - 13/41 ≈
    			// 6.683, so y grows upward.
    			xu = ( ( xCoords[n] << 2 ) + 1 - positionOffset )/ ( double )positionScale;
    			yv = 7 - ( ( yCoords[n] << 2 ) + 1 - positionOffset2 )/ ( double )positionScale;
    			// Front view puts the points in the XY plane. Side view uses the YZ plane with
    			// canvas x mapped to -z. Top view uses the XZ plane with canvas y mapped to -z.
    			if( viewIndex == 0 ){
    				x = xu;
    				y = yv;
    				z = 0;
    			}else if( viewIndex == 1 ){
    				x = 0;
    				y = yv;
    				z = -xu;
    			}else if( viewIndex == 2 ){
    				x = xu;
    				y = 0;
    				z = -yv;
    			}
    			script += "-p " + x + " " + y + " " + z + " ";
    		}
    		// Knots run from 0 to total-1, one per CV, so with three CVs the script ends "-k 0 -k
    		// 1 -k 2 ;".
    		for( n = 0; n < total; n++ ){
    			script += "-k " + n + " ";
    		}
    		script += ";";
    		
    		String fileName = fileNameField.getString() + ".ma";
	        // Save to filesystem.
	        FileConnection fconn = null;
	        OutputStream aStream = null;
	
	        try {
	            // Opening first and then testing exists() lets the code refuse to overwrite. The
	            // existing-file case raises an IOException with message "FileExists" so the catch
	            // block can tell it apart from other failures.
	            fconn = (FileConnection)Connector.open("file:///" + savePath + fileName ); 
	            if (fconn.exists()) {
	                throw new IOException("FileExists");
	            } else {
	                fconn.create();
	            }
	            // Create a new output stream
	            aStream = fconn.openOutputStream();
	            // Header lines are followed by the curve command, each line ending in CR LF.
	            aStream.write("//Maya ASCII 6.0 scene".getBytes());
	            aStream.write('\r');
	            aStream.write('\n');
	            aStream.write("//Generated by Alex Sample's Maya On-The-Go (http://mayaonthego.example/maya)".getBytes());
	            aStream.write('\r');
	            aStream.write('\n');
	            aStream.write("requires maya \"6.0\";".getBytes());
	            aStream.write('\r');
	            aStream.write('\n');
	            aStream.write("currentUnit -l centimeter -a degree -t film;".getBytes());
	            aStream.write('\r');
	            aStream.write('\n');
	            aStream.write(script.getBytes());
	            aStream.write('\r');
	            aStream.write('\n');
	            
	            // The stream is closed before its connection; on success the confirmation form is
	            // shown.
	            aStream.close();
	            fconn.close();
	            display.setCurrent( savedForm );	            
	        } catch (Exception e) {
	            Alert alert; 
	            try {
	                // Both handles are closed best-effort, and errors during close are ignored so
	                // the alert still appears.
	                if (aStream != null) aStream.close();
	                if (fconn != null) fconn.close();
	            } catch (IOException ioe) {
	            }
	            // Any failure other than the existing-file case, including a missing directory or
	            // missing storage, gets the storage alert.
	            if (e.getMessage() == "FileExists") {
	            	// File by the same name already exists.
	               alert = new Alert( "Filename Exists",
	            		"The file '" + fileName + "' already exists. Please use a different file name."
	            		, null, AlertType.ERROR );
	            } else {
	                alert = new Alert( "Removable Storage",
	                		 "Please insert removable storage to continue. Ensure the media has the following directory '" + savePath + "'."
	                		, null, AlertType.ERROR );
	            }
	            alert.setTimeout( Alert.FOREVER ); 
	            // With saveForm as the next displayable, dismissing the alert returns to the form
	            // so the user can change the name and retry.
	            display.setCurrent( alert, saveForm );
	        } 
    	}
    	
    	// The file type indexes are exclusive, so only one format is written per save.
    	if( fileType == 1 ){
    		saveXsiScene(viewIndex);
    	}
	}
	
	/**
	 * The checks below are independent ifs, so each command is matched against every branch; only
	 * the viewList check also tests the source screen.
	 */
	public void commandAction(Command c, Displayable s) {
		
		if( s.equals( viewList ) ){
	        if( c == List.SELECT_COMMAND ){
		    	viewIndex = viewList.getSelectedIndex();
		    	// A fresh canvas is built on every selection, given the coordinate arrays and the
		    	// chosen view. The same viewIndex is later used to map points when saving.
		    	canvas = new WordPuzzleCanvas(xCoords, yCoords, viewIndex);
	        	// The MIDlet listens to every command attached here.
	        	canvas.setFullScreenMode(true);
	        	canvas.addCommand(newSceneCommand);
	        	canvas.addCommand(undoCommand);
	        	canvas.addCommand(gridCommand);
	        	canvas.addCommand(completeCurveCommand);
	        	canvas.addCommand(saveAsCommand);
	        	canvas.addCommand(aboutCommand);
	        	canvas.addCommand(exitCommand);
	        	canvas.setCommandListener(this);
	        	canvas.repaint();
	        	display.setCurrent(canvas);
	        }
		}
		
		if( c == saveCommand ){
	    	saveMayaScene();
	    }
		
		if( c == newSceneCommand ){
			// Clears every slot, including the point count in slot 98, before writing the
			// new-scene code 99 into slot 99.
			for( int i = 0; i < xCoords.length; i++ ){
				xCoords[i] = 0;
				yCoords[i] = 0;
			}
			// The last slot signals the requested action to the canvas
			xCoords[99] = 99;
			yCoords[99] = 99;
			canvas.repaint();
		}
		
		if( c == gridCommand ){
			// Flips gridOn, then writes 88 when the grid is now on or 77 when it is off. Starting
			// from true, the first press writes 77.
			if( gridOn ){
				gridOn = false;
			}else{
				gridOn = true;
			}
			if( gridOn ){
				xCoords[99] = 88;
				yCoords[99] = 88;
			}else{
				xCoords[99] = 77;
				yCoords[99] = 77;
			}
			canvas.repaint();
		}
		
		if( c == completeCurveCommand ){
			// Codes 66 for completing the curve and 55 for undo are written the same way, and the
			// repaint lets the canvas act on them.
			xCoords[99] = 66;
			yCoords[99] = 66;
			canvas.repaint();
		}
		
		if( c == undoCommand ){
			xCoords[99] = 55;
			yCoords[99] = 55;
			canvas.repaint();
		}
		
		// Back from the save form and OK on the saved or About form both return to the current
		// canvas.
		if (c == backCommand) {
	        Display.getDisplay(this).setCurrent( canvas ); 
		}
		
		if (c == okCommand) {
	        Display.getDisplay(this).setCurrent( canvas ); 
		}
		
		if (c == saveAsCommand) {
	        Display.getDisplay(this).setCurrent( saveForm ); 
		}
	    if (c == MayaOnTheGo.helpCommand) {
    		// Shown without a next displayable, so dismissing it restores the screen that was
    		// current before, normally the view list.
    		Alert alert = new Alert( "Help",
    				"Select a view, then add control vertices (CVs) to create a 1-degree Linear 3D Maya / XSI curve with uniform knot spacing & multiple end knots."
    				, null, AlertType.INFO );
    		alert.setTimeout( Alert.FOREVER );
    		display.setCurrent( alert );
		}
	    if (c == aboutCommand) {
	        Display.getDisplay(this).setCurrent( aboutForm );
	    }
	    // Exit is attached both to the view list and to the canvas.
	    if (c == exitCommand) {
	        destroyApp(false);
	        notifyDestroyed();
	    }
	}
	
	/**
	 * The viewIndex parameter shadows the field and picks the axes; the only caller passes the
	 * field.
	 */
	private void saveXsiScene(int viewIndex) {
		int n = 0;
		double xu = 0.0000;
		double yv = 0.0000;
		double x = 0.0000;
		double y = 0.0000;
		double z = 0.0000;
		int positionScale = 41;
		int positionOffset = 6;
		int positionOffset2 = 28;
		int total = yCoords[yCoords.length - 2];
		// Holds the file as lines: 19 fixed lines before the points, one line per CV and 6 closing
		// lines, so 25 + total lines must fit in 130 slots.
		String[] content = new String[ 130 ];
		int lineCount = 0;
		content[lineCount] = "xsi 0360txt 0032"; lineCount++;
		content[lineCount] = ""; lineCount++;
		content[lineCount] = "SI_FileInfo { "; lineCount++;
		content[lineCount] = "\t\"\", "; lineCount++;
		content[lineCount] = "\t\"Alex Sample's Maya On-The-Go (http://mayaonthego.example/maya)\", "; lineCount++;
		content[lineCount] = "\t\"\", "; lineCount++;
		content[lineCount] = "\t\"SOFTIMAGE|XSI Version 6.5.2007.0829\", "; lineCount++;
		content[lineCount] = "}"; lineCount++;
		content[lineCount] = ""; lineCount++;
		content[lineCount] = "SI_Model MDL-crvlist { "; lineCount++;
		content[lineCount] = ""; lineCount++;
		content[lineCount] = "\tXSI_CurveList crvlist { "; lineCount++;
		content[lineCount] = "\t\tSI_NurbsCurve crvlist { "; lineCount++;
		content[lineCount] = "\t\t\t1, "; lineCount++;
		content[lineCount] = "\t\t\t0, "; lineCount++;
		content[lineCount] = "\t\t\t1, "; lineCount++;
		// The knot count is total + 2 because the first and last knots are repeated.
		content[lineCount] = "\t\t\t" + ( total + 2 ) + ", "; lineCount++;
		// With total 3, the loop adds "1.000000,2.000000," and the final step repeats n - 1 = 2,
		// giving "0,0,1.000000,2.000000,2.000000,", which is five knots.
		String knotPositions = "0,0,";
		n = 1;
		for( ; n < total; n++ ){
			knotPositions += n + ".000000,";
		}
		knotPositions += (n - 1) + ".000000,";
		content[lineCount] = "\t\t\t" + knotPositions; lineCount++;
		// Number of control points, followed by one "x,y,z,1," line per CV with weight 1.
		content[lineCount] = "\t\t\t" + total + ", "; lineCount++;
		for( n = 0; n < total; n++ ){
			// Same pixel-to-scene conversion and view mapping as the Maya path, so both formats
			// place a CV at the same position.
			xu = ( ( xCoords[n] << 2 ) + 1 - positionOffset )/ ( double )positionScale;
			yv = 7 - ( ( yCoords[n] << 2 ) + 1 - positionOffset2 )/ ( double )positionScale;
			if( viewIndex == 0 ){
				x = xu;
				y = yv;
				z = 0;
			}else if( viewIndex == 1 ){
				x = 0;
				y = yv;
				z = -xu;
			}else if( viewIndex == 2 ){
				x = xu;
				y = 0;
				z = -yv;
			}
			content[ lineCount ] = "\t\t\t" + x + "," + y + "," + z + ",1,"; lineCount++;
		}
		content[ lineCount ] = "\t\t}"; lineCount++;
		content[ lineCount ] = ""; lineCount++;
		content[ lineCount ] = "\t}"; lineCount++;
		content[ lineCount ] = ""; lineCount++;
		content[ lineCount ] = "}"; lineCount++;
		content[ lineCount ] = ""; lineCount++;
		
		String fileName = fileNameField.getString() + ".xsi";
        // Save to filesystem.
        FileConnection fconn = null;
        OutputStream aStream = null;

        try {
            // Same existing-file check and error handling as the Maya save.
            fconn = (FileConnection)Connector.open("file:///" + savePath + fileName ); 
            if (fconn.exists()) {
                throw new IOException("FileExists");
            } else {
                fconn.create();
            }
            // Create a new output stream
            aStream = fconn.openOutputStream();
            
            // Only the lineCount lines that were filled are written. Later slots stay null.
            for( int i = 0; i < lineCount; i++ ){
                aStream.write(content[i].getBytes());
                aStream.write('\r');
                aStream.write('\n');
            }
            
            aStream.close();
            fconn.close();
            display.setCurrent( savedForm );	            
        } catch (Exception e) {
            Alert alert; 
            try {
                if (aStream != null) aStream.close();
                if (fconn != null) fconn.close();
            } catch (IOException ioe) {
            }
            // Same alert choice as in saveMayaScene: the existing-file message versus the storage
            // message naming savePath.
            if (e.getMessage() == "FileExists") {
            	// File by the same name already exists.
               alert = new Alert( "Filename Exists",
            		"The file '" + fileName + "' already exists. Please use a different file name."
            		, null, AlertType.ERROR );
            } else {
                alert = new Alert( "Removable Storage",
                		 "Please insert removable storage to continue. Ensure the media has the following directory '" + savePath + "'."
                		, null, AlertType.ERROR );
            }
            alert.setTimeout( Alert.FOREVER ); 
            display.setCurrent( alert, saveForm );
        } 
	}
	
}
