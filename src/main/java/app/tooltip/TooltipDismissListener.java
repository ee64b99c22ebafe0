/*
 * A PopupWindow dismiss listener that captures a tooltip controller, a tooltip, its binding
 * context, a Div2View and two views when it is built. On dismissal it passes all six values, in
 * that order, to the controller class's static method b. The fields are public and final, so they
 * cannot be replaced after construction.
 */
package app.tooltip;

import android.view.View;
import android.widget.PopupWindow;

import com.yandex.div.core.tooltip.DivTooltipController;
import com.yandex.div.core.view2.BindingContext;
import com.yandex.div.core.view2.Div2View;
import com.yandex.div2.DivTooltip;

public final class TooltipDismissListener implements PopupWindow.OnDismissListener {
    public final DivTooltipController controller;
    public final DivTooltip divTooltip;
    public final BindingContext bindingContext;
    public final View view;
    public final Div2View div2View;
    public final View secondView;

    public TooltipDismissListener(DivTooltipController divTooltipController, DivTooltip divTooltip, BindingContext bindingContext, View view, Div2View div2View, View view2) {
        this.controller = divTooltipController;
        this.divTooltip = divTooltip;
        this.bindingContext = bindingContext;
        this.view = view;
        this.div2View = div2View;
        this.secondView = view2;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        DivTooltipController.b(this.controller, this.divTooltip, this.bindingContext, this.view, this.div2View, this.secondView);
    }
}
