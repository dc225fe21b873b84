/*
 * Hosts the sticker browser in the stickers tab, together with a free-text field and a floating
 * head icon. onCreateView resets state, inflates the binding and wires listeners. It loads the
 * sticker pack only if this tab is current or onDismiss has already set isShown; onDismiss also
 * loads it. loadStickerPack runs at most once per view, guarded by stickersLoaded, and resets
 * MainActivity's static stickerId after reading it, and landing after acting on "store". The
 * button beside the text field switches between an arrow that sends the text and a delete icon
 * that clears it, tracked by isSearchEmpty. The binding is cleared in onDestroyView, so later
 * callers check it for null.
 */
package com.quadarix.bobbleapp.fragment;

import com.quadarix.bobbleapp.util.AppConstants2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quadarix.bobbleapp.R;
import com.quadarix.bobbleapp.activities.CloudLoginActivity;
import com.quadarix.bobbleapp.activities.MainActivity;
import com.quadarix.bobbleapp.binding.StickerFragmentBinding;
import com.quadarix.bobbleapp.injectors.InjectorFactory;
import com.quadarix.bobbleapp.util.AnalyticsKeys;
import com.quadarix.bobbleapp.util.AppConstants;
import com.quadarix.bobbleapp.util.AppUtils;
import com.quadarix.bobbleapp.util.DialogUtil;
import com.quadarix.bobblesdk.core.views.KeyEventListenerEditText;
import com.quadarix.bobblesdk.content.sdk.BobbleContentSDK;
import com.quadarix.bobblesdk.content.sdk.BobbleStickerView;
import com.quadarix.bobblesdk.content.sdk.DeepLinkBuilder;
import com.quadarix.bobblesdk.core.interfaces.head.ChooseHeadView;
import com.quadarix.bobblesdk.core.interfaces.head.HeadFloatingIcon;
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK;

public class StickersFragment extends Fragment implements KeyEventListenerEditText.OnSearchKeyListener, com.quadarix.bobbleapp.injectors.LoginListener, com.quadarix.bobbleapp.callbacks.ConfirmListener {
    private StickerFragmentBinding binding;
    /**
     * The same config object is reused across recreated views. Each load overwrites its injector
     * factory, deep-link extras and next-pack setting.
     */
    private final BobbleStickerView.Config config = new BobbleStickerView.Config();
    /**
     * Set once the pack is loaded into the current binding, and cleared by resetState so that a
     * recreated view loads again.
     */
    private boolean stickersLoaded = false;
    private boolean isShown = false;
    /**
     * When true, the next button click clears the text, or the button is hidden. When false, the
     * arrow is showing and a click sends the text.
     */
    private boolean isSearchEmpty = true;
    private final String screenName = AnalyticsKeys.appStickerScreen;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Resetting before inflating makes sure stickersLoaded is false, so the new view is not
        // skipped by the load guard.
        resetState();
        binding = StickerFragmentBinding.inflate(inflater, container, false);
        setupListeners();
        if (isShown || isStickersTabSelected()) {
            loadStickerPack();
        }
        setHeadPanelListener();
        return binding.getRoot();
    }

    private boolean isStickersTabSelected() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            // Only a MainActivity host can report the current tab. Under any other host this
            // returns false, and loading waits for onDismiss.
            return "stickers".equals(
                    ((MainActivity) activity).getCurrentTabName());
        }
        return false;
    }

    private void setHeadPanelListener() {
        binding.headIcon.setOnHeadPanelOpenListener(new HeadFloatingIcon.HeadFloatingIconListener() {
            @Override
            public void onOpenChooseHeadPanel() {
                // The floating icon is hidden while the choose-head dialog is open.
                // closeChooseHeadUi brings it back.
                binding.headIcon.setVisibility(View.GONE);
                showChooseHeadUi();
            }

            @Override
            public void onLaunchHeadCreationFlow() {
                launchHeadCreation();
            }
        });
    }

    public void refreshHeadPack() {
        // This can be called when no view exists, so the null check keeps the call from failing in
        // that case.
        if (binding != null) binding.bobbleStickerView.switchToHeadEnabledPack();
    }

    private void showChooseHeadUi() {
        DialogUtil.showChooseHeadDialog(requireContext(), screenName, binding.bobbleStickerView.getContentPackId(), new ChooseHeadView.ChooseHeadViewListener() {
            @Override
            public void openCameraView() {
                launchHeadCreation();
            }

            @Override
            public void closeChooseHeadUi() {
                binding.headIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    private void launchHeadCreation() {
        BobbleHeadSDK.INSTANCE.getHeadCreator()
                .newBuilder(requireContext())
                .setScreenName(screenName)
                .setKeyboardView(false)
                .startActivity();
    }

    private void resetState() {
        stickersLoaded = false;
        binding = null;
        isSearchEmpty = true;
    }

    private void setupListeners() {
        binding.textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The first keystroke after a clear or a send switches the button to the arrow.
                // Later keystrokes do nothing here because isSearchEmpty is then false.
                if (isSearchEmpty) {
                    showOtfArrowButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.btnOnTheFly.setOnClickListener(this::onClearClicked);
        binding.bobbleStickerView.setPackIdChangedListener(new BobbleStickerView.StickerPackIdChangeListener() {
            @Override
            public void onPackIdChange(int packId) {
                binding.headIcon.updateEventParams(false, screenName, packId);
                // A pack id of -1 hides the text field, and any other id shows it. The head icon's
                // event params are updated first either way.
                if (packId == -1)
                    binding.textViewLayout.setVisibility(View.GONE);
                else
                    binding.textViewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHeadFloatingIconVisibility(int visibility) {
                binding.headIcon.setVisibility(visibility);
            }
        });
    }

    private void onClearClicked(View v) {
        // Clearing with setText("") fires onTextChanged while isSearchEmpty is still true, which
        // briefly shows the arrow and sets the flag to false. hideClearButton runs afterwards and
        // ends with the button gone and the flag true.
        if (isSearchEmpty) {
            binding.textView.setText("");
            binding.bobbleStickerView.setOtfText("");
            hideClearButton();
        } else {
            Editable text = binding.textView.getText();
            // The text is trimmed before it is sent, for example "  hi " becomes "hi". The button
            // then turns into delete and the soft keyboard is closed.
            if (text != null) {
                binding.bobbleStickerView.setOtfText(text.toString().trim());
            }
            showDeleteButton();
            AppUtils.hideKeyboard(requireContext(), binding.getRoot());
        }
    }

    private void showDeleteButton() {
        isSearchEmpty = true;
        binding.btnOnTheFly.setVisibility(View.VISIBLE);
        binding.btnOnTheFly.setBackgroundResource(R.drawable.delete);
    }

    private void showOtfArrowButton() {
        isSearchEmpty = false;
        binding.btnOnTheFly.setVisibility(View.VISIBLE);
        binding.btnOnTheFly.setBackgroundResource(R.drawable.otf_arrow);
    }

    private void hideClearButton() {
        isSearchEmpty = true;
        binding.btnOnTheFly.setVisibility(View.GONE);
    }

    private void loadStickerPack() {
        // A second call for the same view does nothing, and so does a call after onDestroyView,
        // because binding is then null.
        if (!stickersLoaded && binding != null) {
            InjectorFactory injectorFactory = new InjectorFactory(this, AppConstants2.ShareTarget.APP, "stickers", requireContext().getPackageName(), screenName);
            config.setItemInjectorFactory(injectorFactory);
            Bundle bundle = new DeepLinkBuilder()
                    .withPackId((int) MainActivity.stickerId)
                    .toBundle();
            config.setDeepLinkExtras(bundle);
            config.setIncludeNextPackButton(true);
            MainActivity.stickerId = 0;
            binding.bobbleStickerView.load(config);
            stickersLoaded = true;
            // A "store" landing opens the sticker store once, then landing is cleared so that
            // later loads don't reopen it.
            if ("store".equals(MainActivity.landing)) {
                BobbleContentSDK.INSTANCE.getContentPackManager().openBobbleStore(requireContext());
                MainActivity.landing = "";
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onConfirm() {
        // onConfirm only clears isShown, while onDismiss sets it and triggers loading right away.
        isShown = false;
    }

    @Override
    public void onDismiss() {
        isShown = true;
        loadStickerPack();
    }

    public boolean handleBackPress() {
        // Returns false when there is no view. Otherwise it returns whatever the sticker view
        // reports from its own back handling.
        return binding != null && binding.bobbleStickerView.onBackPressed();
    }

    @Override
    public void login() {
        Context context = getContext();
        // getContext() is null once the fragment is detached, so a late login request starts
        // nothing.
        if (context != null) {
            context.startActivity(new Intent(context, CloudLoginActivity.class));
        }
    }

    @Override
    public void onSearchKeyPressed() {
    }
}
