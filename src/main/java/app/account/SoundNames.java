package app.account;

/**
 * Maps between sound file names and the names shown to the user. Unknown input falls back to the
 * system sound.
 */
public abstract class SoundNames {
    public static String fileToSoundName(String filename) {
        // The silent file maps to "无" and the message file maps to "系统声音", so a round trip from
        // "无" comes back as "无". A null filename throws.
        if (filename.equals("slience.caf"))
            return "无";

        if (filename.equals("scs_message.mp3"))
            return "系统声音";

        if (filename.equals("dog.mp3"))
            return "狗";

        if (filename.equals("sheep.mp3"))
            return "羊";

        if (filename.equals("cow.mp3"))
            return "牛";

        if (filename.equals("bird.mp3"))
            return "鸟";

        if (filename.equals("frog.mp3"))
            return "青蛙";

        if (filename.equals("cat.mp3"))
            return "猫";

        return "系统声音";
    }

    public static String soundNameToFile(String soundname) {
        if (soundname.equals("无"))
            return "slience.caf";

        if (soundname.equals("系统声音"))
            return "scs_message.mp3";

        if (soundname.equals("狗"))
            return "dog.mp3";

        if (soundname.equals("羊"))
            return "sheep.mp3";

        if (soundname.equals("牛"))
            return "cow.mp3";

        if (soundname.equals("鸟"))
            return "bird.mp3";

        if (soundname.equals("青蛙"))
            return "frog.mp3";

        if (soundname.equals("猫"))
            return "cat.mp3";

        return "scs_message.mp3";
    }
}
