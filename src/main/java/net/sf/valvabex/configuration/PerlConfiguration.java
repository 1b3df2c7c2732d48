package net.sf.valvabex.configuration;

import java.io.File;

/**
 * The Perl environment in which the Perl scripts of the test steps are executed.
 */
public class PerlConfiguration {
    /**
     * May hold several options separated by spaces: "-l --log" reaches the script as two
     * arguments, "-l" and "--log", before the result file.
     */
    private String myLogFileOption;
    /**
     * When false, the settings option and file are left off the command line, whatever they hold.
     */
    private boolean myPassSettings;
    private String mySettingsOption;
    private File mySettingsFile;

    /**
     * Constructor.
     *
     * @param aLogFileOption option that precedes the result file on the command line
     * @param aPassSettings true if the settings option and file are to be passed
     * @param aSettingsOption option that precedes the settings file on the command line
     * @param aSettingsFile the settings file to pass to the scripts
     */
    public PerlConfiguration(String aLogFileOption, boolean aPassSettings,
            String aSettingsOption, File aSettingsFile) {
        myLogFileOption = aLogFileOption;
        myPassSettings = aPassSettings;
        mySettingsOption = aSettingsOption;
        mySettingsFile = aSettingsFile;
    }

    /**
     * @return the option that precedes the result file
     */
    public String getLogFileOption() {
        return myLogFileOption;
    }

    /**
     * @return true if the settings option and file are to be passed
     */
    public boolean getPassSettings() {
        return myPassSettings;
    }

    /**
     * @return the option that precedes the settings file
     */
    public String getSettingsOption() {
        return mySettingsOption;
    }

    /**
     * @return the settings file to pass to the scripts
     */
    public File getSettingsFile() {
        return mySettingsFile;
    }
}
