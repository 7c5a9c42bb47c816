/**
 * Class containing versioning information.
 */
public final class Version {

    /**
     * Project's maven group
     */
    public static final String MAVEN_GROUP = "hr.fer.grading";
    /**
     * Project's maven name
     */
    public static final String MAVEN_NAME = "markdown-to-html";
    /**
     * Project's version
     */
    public static final String VERSION = "0.8.0";
    /**
     * Git revision
     */
    public static final int GIT_REVISION = 45;
    /**
     * Git SHA-1 code for the last commit
     */
    public static final String GIT_SHA = "2f155114aae004aab125a00295ec58ea69125b79";
    /**
     * Date of the last commit in git repository
     */
    public static final String GIT_DATE = "2022-03-20T07:20:56Z";
    /**
     * Git branch that was used during the build
     */
    public static final String GIT_BRANCH = "master";
    /**
     * Build time
     */
    public static final String BUILD_DATE = "2022-03-20T07:41:20Z";
    /**
     * Build Unix timestamp
     */
    public static final long BUILD_UNIX_TIME = 1647762080358L;
    /**
     * Dirty flag
     */
    public static final int DIRTY = 0;

    /**
     * Private so the class cannot be instantiated. Its fields are compile-time constants, which
     * get inlined into the classes that read them, so those classes must be recompiled to see new
     * values.
     */
    private Version() {
    }
}
