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
    RegistryKey shellKey = rk.createSubKey( "shell","",RegistryKey.ACCESS_ALL);
    shellKey.setValue( "", new RegStringValue( shellKey, "", "" ) );

    System.out.print( "." );
    RegistryKey openKey = shellKey.createSubKey( "open","",RegistryKey.ACCESS_ALL);
    openKey.setValue( "", new RegStringValue( openKey, "", "" ) );
    System.out.println( "." );

    RegistryKey commandKey = openKey.createSubKey( "command","",RegistryKey.ACCESS_ALL);
    // The quotes around %1 keep a file path containing spaces as one argument to the program.
    commandKey.setValue( "", new RegStringValue( commandKey, "", userdir + "\\RalvoVia.exe \"%1\"" ) );
    commandKey.flushKey();
    commandKey.closeKey();

    openKey.flushKey();
    openKey.closeKey();

    shellKey.flushKey();
    shellKey.closeKey();

    System.out.println( "Creating file icon associations..." );
    RegistryKey iconKey = rk.createSubKey( "DefaultIcon","",RegistryKey.ACCESS_ALL);
    // The ",0" suffix selects the first icon in the file.
    iconKey.setValue( "", new RegStringValue( iconKey, "", userdir + "\\ico\\file_icon.ico,0" ) );
    iconKey.flushKey();
    iconKey.closeKey();

    // Children are flushed and closed before their parents so every write reaches the registry
    // before the parent handle is released.
    rk.flushKey();
    rk.closeKey();

    tlk.flushKey();
    tlk.closeKey();
    System.out.println( "Done." );

  }
}
