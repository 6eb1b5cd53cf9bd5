/*
 * Holds five settings for one ad code (aspect ratio, code id, enabled flag, render type and type)
 * as a mutable bean read and written only through plain getters and setters, with no validation or
 * derived values.
 */
package org.nordaren.easyads.bean;

import p5.e_2;

public final class NormalAdCode {
    @e_2
    private String aspectRatio;
    @e_2
    private String codeId;
    @e_2
    private Boolean enabled;
    @e_2
    private Integer renderType;
    @e_2
    private String type;

    @e_2
    public final String getAspectRatio() {
        return this.aspectRatio;
    }

    @e_2
    public final String getCodeId() {
        return this.codeId;
    }

    @e_2
    public final Boolean getEnabled() {
        return this.enabled;
    }

    @e_2
    public final Integer getRenderType() {
        return this.renderType;
    }

    @e_2
    public final String getType() {
        return this.type;
    }

    public final void setAspectRatio(@e_2 String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setCodeId(@e_2 String codeId) {
        this.codeId = codeId;
    }

    public final void setEnabled(@e_2 Boolean enabled) {
        this.enabled = enabled;
    }

    public final void setRenderType(@e_2 Integer renderType) {
        this.renderType = renderType;
    }

    public final void setType(@e_2 String type) {
        this.type = type;
    }
}
