/*
 * Removes the registry entries that the installer writes under HKEY_CLASSES_ROOT: the .ask
 * extension key and the RalvoViaFile tree with its shell, open, command and DefaultIcon subkeys.
 * It first asks the user to confirm, and then deletes each key only after its child keys. Every
 * delete sits in its own empty catch, so a missing or partly removed install still runs through to
 * the end.
 */
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * SketchUninstall uninstalls the Areil java sketch program
 * from the Windows registry.
 *
 * This class only works in Windows.
 *
 */

public class SketchUninstall
{

  public static void  main( String[] args )
  throws Exception
  {
    // If the system look and feel cannot be set, the dialog just uses the default one.
    try
    {
      UIManager.setLookAndFeel(
      UIManager.getSystemLookAndFeelClassName() );
    }
    catch( Exception e )
    {}

    // Choosing No or Cancel, or closing the dialog, exits with status 1 before any key is touched.
    if( JOptionPane.showConfirmDialog(
      null,"Are you sure you want to uninstall Areil Sketch?" ) != JOptionPane.YES_OPTION )
      System.exit( 1 );

    System.out.println( "Uninstalling..." );
    RegistryKey tlk = Registry.getTopLevelKey( "HKEY_CLASSES_ROOT" );

    System.out.println( "Removing file extension associations..." );
    try
    {
      tlk.deleteSubKey( ".ask" );
    }
    catch( Exception e )
    {}

    System.out.print( "Removing 'open with' associations..." );
    // The tree is opened through createSubKey so that its child keys can be reached; if a key is
    // absent, it is created here and then deleted below.
    RegistryKey rk = tlk.createSubKey( "RalvoViaFile","",RegistryKey.ACCESS_ALL);
    RegistryKey shellKey = rk.createSubKey( "shell","",RegistryKey.ACCESS_ALL);
    RegistryKey openKey = shellKey.createSubKey( "open","",RegistryKey.ACCESS_ALL);

    System.out.print( "." );

    try
    {
      openKey.deleteSubKey( "command" );
      openKey.flushKey();
      openKey.closeKey();
    }
    catch( Exception e )
    {}

    System.out.print( "." );

    try
    {
      shellKey.deleteSubKey( "open" );
      shellKey.flushKey();
      shellKey.closeKey();
    }
    catch( Exception e )
    {}
    System.out.println( "." );

    try
    {
      rk.deleteSubKey( "shell" );
    }
    catch( Exception e )
    {}


    System.out.println( "Deleting file icon associations..." );
    try
    {
      rk.deleteSubKey( "DefaultIcon" );
      rk.flushKey();
      rk.closeKey();
    }
    catch( Exception e )
    {}

    try
    {
      // RalvoViaFile is deleted last, once shell and DefaultIcon have been removed from it.
      tlk.deleteSubKey( "RalvoViaFile" );
      tlk.flushKey();
      tlk.closeKey();
    }
    catch( Exception e )
    {}

    System.out.println( "Done." );
  }
}
