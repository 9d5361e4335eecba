import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;

/**
 * SketchInstall installs the Areil java sketch program
 * into the Windows registry.
 *
 * This class only works in Windows.
 *
 */

public class SketchInstall
{

  public static void  main( String[] args )
  throws Exception
  {
    // The command and icon paths are built from the working directory, so the installer must be
    // run from the folder holding RalvoVia.exe and the ico folder.
    String userdir = System.getProperty( "user.dir" );
    System.out.println( "Installing..." );
    RegistryKey tlk = Registry.getTopLevelKey( "HKEY_CLASSES_ROOT" );

    System.out.println( "Creating file extension associations..." );
    RegistryKey rk = tlk.createSubKey( ".ask","",RegistryKey.ACCESS_ALL);
    // The default value of the extension key names the ProgID key created below, so the two
    // strings must stay identical.
    rk.setValue( "", new RegStringValue( rk, "", "RalvoViaFile" ) );
    rk.closeKey();


    System.out.print( "Creating 'open with' associations..." );
    rk = tlk.createSubKey( "RalvoViaFile","",RegistryKey.ACCESS_ALL);
    rk.setValue( "", new RegStringValue( rk, "", "Areil Sketch Archive") );

    System.out.print( "." );
    RegistryKey rk1 = rk.createSubKey( "shell","",RegistryKey.ACCESS_ALL);
    rk1.setValue( "", new RegStringValue( rk1, "", "" ) );

    System.out.print( "." );
    RegistryKey rk2 = rk1.createSubKey( "open","",RegistryKey.ACCESS_ALL);
    rk2.setValue( "", new RegStringValue( rk2, "", "" ) );
    System.out.println( "." );

    RegistryKey rk3 = rk2.createSubKey( "command","",RegistryKey.ACCESS_ALL);
    // The quotes around %1 keep a file path containing spaces as one argument to the program.
    rk3.setValue( "", new RegStringValue( rk3, "", userdir + "\\RalvoVia.exe \"%1\"" ) );
    rk3.flushKey();
    rk3.closeKey();

    rk2.flushKey();
    rk2.closeKey();

    rk1.flushKey();
    rk1.closeKey();

    System.out.println( "Creating file icon associations..." );
    RegistryKey rk4 = rk.createSubKey( "DefaultIcon","",RegistryKey.ACCESS_ALL);
    // The ",0" suffix selects the first icon in the file.
    rk4.setValue( "", new RegStringValue( rk4, "", userdir + "\\ico\\file_icon.ico,0" ) );
    rk4.flushKey();
    rk4.closeKey();

    // Children are flushed and closed before their parents so every write reaches the registry
    // before the parent handle is released.
    rk.flushKey();
    rk.closeKey();

    tlk.flushKey();
    tlk.closeKey();
    System.out.println( "Done." );

  }
}
