/*
 * Looks up the stored template on an IO thread and finds the matching resource model among the
 * comic templates and the celeb templates for its id. It renders that model and shows the bitmap
 * on the main thread. A missing template, no matching model or an error ends the screen.
 */
package com.quadarix.bobbleapp.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.quadarix.bobbleapp.analytics.TemplateCreationFactory;
import com.quadarix.bobbleapp.database.Template;
import com.quadarix.bobbleapp.database.repository.TemplateRepository;
import com.quadarix.bobbleapp.model.TemplateResourceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The story (template) opened from the feed by its "templateId" extra, rendered with the user's
 * head. A template that is not stored, or can't be rendered, closes the screen.
 */
public class TemplateCustomizeActivity extends BobbleBaseActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        setContentView(preview);
        // A missing extra gives -1, which is looked up like any other id; a miss closes the
        // screen.
        final long templateId = getIntent().getLongExtra("templateId", -1L);
        // Maybe.fromCallable completes empty when render returns null, so that case reaches the
        // completion handler and finishes just as an error does.
        disposables.add(Maybe.fromCallable(() -> render(templateId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(preview::setImageBitmap, error -> finish(), this::finish));
    }

    private Bitmap render(long templateId) {
        Template template = TemplateRepository.findTemplateById(templateId);
        if (template == null) return null;
        TemplateCreationFactory factory = TemplateCreationFactory.getInstance();
        // Copying into a new list keeps the addAll below from changing the factory's list.
        List<TemplateResourceModel> models = new ArrayList<>(factory.getComicTemplates());
        // Celeb templates are fetched only for the template's own templateId, and only when it is
        // set.
        if (template.getTemplateId() != null) {
            models.addAll(factory.getCelebTemplatesByIds(Collections.singletonList(template.getTemplateId())));
        }
        for (TemplateResourceModel model : models) {
            // Models are matched on the stored row's id, and the first match wins.
            if (model.getTemplate() != null && template.getId().equals(model.getTemplate().getId())) {
                // Only the first element of renderTemplate's result is shown.
                return factory.renderTemplate(this, model, false).first;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes pending work, so a render that ends after destroy neither sets the
        // image nor calls finish.
        disposables.clear();
        super.onDestroy();
    }
}
