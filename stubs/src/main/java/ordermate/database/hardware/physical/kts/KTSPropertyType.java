// Stand-in for the platform's kinds of KTS property value: FG and BG colours (packed RGB as text),
// Prefix, Suffix, Replace ("old=new"), Show ("true"/"false" or a docket policy) and Sound (a URL).
package ordermate.database.hardware.physical.kts;

public enum KTSPropertyType {
    Show, FG, BG, Prefix, Suffix, Replace, Sound
}
