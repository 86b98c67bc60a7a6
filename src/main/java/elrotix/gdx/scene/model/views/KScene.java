/*
 * Describes a scene: a view group that also carries a PSD source reference and a group key, with
 * accessors for the reference only.
 */
package elrotix.gdx.scene.model.views;

import com.elrotix.util.fields.FieldAnnotation;

/**
 * 可以用来存放 PSD 来源文件等信息，
 */
@FieldAnnotation(check = true, nameTo = "场景", mask = { "views", "marks" })
public class KScene extends KViewGroup {

    /** PSD 来源场景 */
    @FieldAnnotation(nameTo = "PSD 引用标志")
    protected String psdSource;

    // Flagged as the group key in its annotation; it is public and has no accessor.
    @FieldAnnotation(nameTo = "分组", groupKey = true)
    public String group;

    public final void setPsdSource(String psdSource) {
        this.psdSource = psdSource;
    }

    public final String getPsdSource() {
        return psdSource;
    }

}
