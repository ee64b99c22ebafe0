/*
 * Fills a panel of developer links. Each of four link buttons is shown, with a click handler
 * opening a string from the UI provider, when that string is not empty, and is hidden otherwise.
 * The email button always gets a handler that sends a support email tagged "Social". Two text
 * fields show the version and the developer name. All of this wiring happens in setupButtons,
 * which every constructor calls after passing the layout id to ViewBase.
 */
package es.torrivex.view.base;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.util.StringUtils;
import app.device.NetworkUtils;
import app.support2.SupportBase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import es.torrivex.api.application.ApplicationBase;

import listeners.ClickListener;

public class ViewDeveloperSocial extends ViewBase {
	public ViewDeveloperSocial(
			final Context context) {
		super(
				LayoutIds.app_basic_view_developer_socials3,
				context);
		setupButtons();
	}

	public ViewDeveloperSocial(
			final Context context,
			final AttributeSet attrs) {
		super(
				LayoutIds.app_basic_view_developer_socials3,
				context,
				attrs);
		setupButtons();
	}

	public ViewDeveloperSocial(
			final Context context,
			final AttributeSet attrs,
			final int defStyle) {
		super(
				LayoutIds.app_basic_view_developer_socials3,
				context,
				attrs,
				defStyle);
		setupButtons();
	}

	@SuppressLint("DefaultLocale")
	private void setupButtons() {
		// The listeners below capture this services object and use it again on every click.
		final SupportBase support = ApplicationBase.findServices(this.getContext());

		if (StringUtils.isNotEmpty(support.getUiProvider().getSeed())) {
			getUI().show(ResourceIds.button_linkedin);
			getUI().setClickListener(ResourceIds.button_linkedin, new ClickListener() {
				@Override
				public void onClick(final View view) {
					// The link is read from the provider at click time, not the value checked at
					// setup.
					NetworkUtils.openLink(support.getUiProvider().getSeed(), ViewDeveloperSocial.this.getContext());
				}
			});
		} else {
			getUI().hide(ResourceIds.button_linkedin);
		}

		if (StringUtils.isNotEmpty(support.getUiProvider().getAlias())) {
			getUI().show(ResourceIds.button_instagram);
			getUI().setClickListener(ResourceIds.button_instagram, new ClickListener() {
				@Override
				public void onClick(final View view) {
					NetworkUtils.openLink(support.getUiProvider().getAlias(), ViewDeveloperSocial.this.getContext());
				}
			});
		} else {
			getUI().hide(ResourceIds.button_instagram);
		}

		if (StringUtils.isNotEmpty(support.getUiProvider().getPackageId())) {
			getUI().show(ResourceIds.button_googleplay);
			getUI().setClickListener(ResourceIds.button_googleplay, new ClickListener() {
				@Override
				public void onClick(final View view) {
					NetworkUtils.openLink(support.getUiProvider().getPackageId(), ViewDeveloperSocial.this.getContext());
				}
			});
		} else {
			getUI().hide(ResourceIds.button_googleplay);
		}

		if (StringUtils.isNotEmpty(support.getUiProvider().getSecret())) {
			getUI().show(ResourceIds.button_facebook);
			getUI().setClickListener(ResourceIds.button_facebook, new ClickListener() {
				@Override
				public void onClick(final View view) {
					NetworkUtils.openLink(support.getUiProvider().getSecret(), ViewDeveloperSocial.this.getContext());
				}
			});
		} else {
			getUI().hide(ResourceIds.button_facebook);
		}

		// Unlike the link buttons, this button is never hidden here.
		getUI().setClickListener(ResourceIds.button_email, new ClickListener() {
			@Override
			public void onClick(final View view) {
				support.sendSupportEmail("Social", null, ViewDeveloperSocial.this.getContext());
			}
		});

		// Example: version code 42 gives "APP: V19.42". The lint suppression covers toUpperCase
		// being called without a locale.
		getUI().setText(ResourceIds.basic_text_version, "APP: " + "v19".toUpperCase() + "." + support.getVersionCode());
		getUI().setText(ResourceIds.basic_text_developer, "\u00a9 " + support.getUiProvider().getName());
	}
}
