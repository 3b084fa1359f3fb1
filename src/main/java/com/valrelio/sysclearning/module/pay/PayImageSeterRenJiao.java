/*
 * Declares an empty image-setter interface with two empty nested implementations.
 */
package com.valrelio.sysclearning.module.pay;

public interface PayImageSeterRenJiao {//布局的图片控制接口

    static class CommonImageSetter implements PayImageSeterRenJiao {
    }

    static class BjImageSetter implements PayImageSeterRenJiao {
    }

}
