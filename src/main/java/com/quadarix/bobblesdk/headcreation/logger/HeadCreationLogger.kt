/*
 * Builds analytics events for the head creation flow with EventBuilder and ends each one with
 * log(). The events cover the camera permission popups, photo capture actions, the head panel, the
 * floating icons and the background processing steps. Public methods are thin wrappers. Each fixes
 * one event-specific constant, such as a popup source, a PhotoAction, a HeadOption or a
 * HeadPanelAction, and forwards to a private builder, so each event name and its label keys are
 * set in one place. BackgroundProcessLogger is the only part that keeps state between calls: a
 * request identifier, a head id and type, and the start time of the current step.
 */
package com.quadarix.bobblesdk.headcreation.logger

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder
import com.quadarix.bobblesdk.core.model.BobbleHead
import com.quadarix.bobblesdk.headcreation.exceptions.FaceException
import com.quadarix.bobblesdk.headcreation.model.db.HeadData
import java.util.UUID

/**
 * Handles logging for head creation and related interactions.
 */
object HeadCreationLogger {

    /**
     * Shared builder for every permission popup_viewed event. popup_type "permission" and event
     * action "app_permission" are fixed here, so callers choose only the source and the popup.
     * Both identifiers may be null and are passed to addLabelParam as they are.
     */
    private fun logPopupViewed(
        popupSource: String,
        popup: String,
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        EventBuilder()
            .withEventName("popup_viewed")
            .withScreenName(screenName)
            .withSessionId(sessionId)
            .withEventAction("app_permission")
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", popup)
            .addLabelParam("popup_source", popupSource)
            .addLabelParam("unique_permission_identifier", uniquePermissionIdentifier)
            .addLabelParam("head_creation_unique_identifier", headCreationUniqueIdentifier)
            .log()
    }

    /**
     * Logs the head_camera popup with popup_source "bobble". logSystemPermissionViewed logs the
     * same event with source "system".
     */
    fun logBobblePermissionViewed(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPopupViewed(
            popupSource = "bobble",
            popup = "head_camera",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId
        )
    }

    /**
     * Same head_camera event as logBobblePermissionViewed; only popup_source differs, here
     * "system".
     */
    fun logSystemPermissionViewed(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPopupViewed(
            popupSource = "system",
            popup = "head_camera",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId
        )
    }

    /**
     * Shared builder for popup_clicked events. It adds action and grant to the labels of the
     * viewed event. grant is nullable here, but every public wrapper below passes an explicit true
     * or false.
     */
    private fun logPermissionClicked(
        popupSource: String,
        popup: String,
        action: String,
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
        grant: Boolean?
    ) {
        EventBuilder()
            .withEventName("popup_clicked")
            .withScreenName(screenName)
            .withEventAction("app_permission")
            .withSessionId(sessionId)
            .addLabelParam("popup_type", "permission")
            .addLabelParam("popup", popup)
            .addLabelParam("popup_source", popupSource)
            .addLabelParam("action", action)
            .addLabelParam("grant", grant)
            .addLabelParam("unique_permission_identifier", uniquePermissionIdentifier)
            .addLabelParam("head_creation_unique_identifier", headCreationUniqueIdentifier)
            .log()
    }

    /**
     * The bobble popup's "continue" choice is logged with grant = true.
     */
    fun logPermissionContinue(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPermissionClicked(
            popupSource = "bobble",
            popup = "head_camera",
            action = "continue",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId,
            grant = true
        )
    }

    /**
     * open_settings also records grant = true, the same as continue; only the action label tells
     * the two apart.
     */
    fun logPermissionOpenSettings(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPermissionClicked(
            popupSource = "bobble",
            popup = "head_camera",
            action = "open_settings",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId,
            grant = true
        )
    }

    /**
     * not_now is the only bobble-popup choice logged with grant = false.
     */
    fun logPermissionNotNow(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPermissionClicked(
            popupSource = "bobble",
            popup = "head_camera",
            action = "not_now",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId,
            grant = false
        )
    }

    /**
     * System dialog allow: popup_source "system", action "allow", grant = true.
     */
    fun logSystemPermissionAllow(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPermissionClicked(
            popupSource = "system",
            popup = "head_camera",
            action = "allow",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId,
            grant = true
        )
    }

    /**
     * System dialog deny: popup_source "system", action "deny", grant = false. It mirrors
     * logSystemPermissionAllow.
     */
    fun logSystemPermissionDeny(
        uniquePermissionIdentifier: String?,
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean
    ) {
        logPermissionClicked(
            popupSource = "system",
            popup = "head_camera",
            action = "deny",
            uniquePermissionIdentifier = uniquePermissionIdentifier,
            headCreationUniqueIdentifier = headCreationUniqueIdentifier,
            screenName = screenName,
            sessionId = sessionId,
            grant = false
        )
    }

    /**
     * Function to log the head creation landing.
     *
     * @param screenName, name of the screen
     * @param headId of the head
     * @param headCreationUniqueIdentifier of the head creation process
     * @param userTimeTaken time taken by the user
     * @param error error whose details are logged
     * @param isFromKeyboard passed as the session id
     * @param gender of the head
     * @param relation of the head
     * @param age group of the head
     * @param imageSource of the image
     */
    fun logHeadCreationLanded(
        screenName: String,
        headId: String? = null,
        headCreationUniqueIdentifier: String,
        userTimeTaken: Long? = null,
        error: FaceException? = null,
        isFromKeyboard: Boolean? = null,
        gender: String? = null,
        relation: String? = null,
        age: String? = null,
        imageSource: String? = null,
    ) {
        // Each error-derived label reads through error?. A landing logged without a FaceException
        // therefore passes null for error_message, raw_error_message and request_http_status. The
        // status call also passes 0 as an extra argument to addLabelParam. isFromKeyboard may be
        // null and goes to withSessionId unchanged.
        EventBuilder()
            .withEventName("head_creation_process_landed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(isFromKeyboard)
            .addLabelParam("head_creation_unique_identifier", headCreationUniqueIdentifier)
            .addLabelParam("head_creation_user_time_taken", userTimeTaken)
            .addLabelParam("head_id", headId)
            .addLabelParam("error_message", error?.message)
            .addLabelParam("raw_error_message", error?.rawErrorMessage)
            .addLabelParam("request_http_status", error?.httpStatus, 0)
            .addLabelParam("head_gender", gender)
            .addLabelParam("head_relation", relation)
            .addLabelParam("head_age", age)
            .addLabelParam("image_source", imageSource)
            .log()
    }

    /**
     * Function to log the actions taken by the user on the head creation screen.
     *
     * @param headCreationUniqueIdentifier, Unique identifier for the head creation process
     * @param screenName, name of the screen
     * @param action one of [PhotoAction]
     * @param sessionId passed as the session id
     * @param selectedGender selected gender
     * @param selectedRelation selected relation
     * @param selectedAgeGroup selected age group
     * @param selectedCamera selected camera
     * @see [logHeadCreationLanded]
     */
    private fun logProcessActionTaken(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        action: PhotoAction,
        sessionId: Boolean,
        selectedGender: String? = null,
        selectedRelation: String? = null,
        selectedAgeGroup: String? = null,
        selectedCamera: String? = null
    ) {
        // Every photo-process action event is built here. The action label comes from
        // PhotoAction.label. The selected_* values stay null unless a wrapper supplies one, so,
        // for example, logGenderSelected fills only the gender value and leaves relation, age
        // group and camera null.
        EventBuilder()
            .withEventName("head_creation_process_action_taken")
            .withScreenName(screenName)
            .withSessionId(sessionId)
            .withEventAction("feature")
            .addLabelParam("head_creation_unique_identifier", headCreationUniqueIdentifier)
            .addLabelParam("action", action.label)
            .addLabelParam("selected_gender", selectedGender)
            .addLabelParam("selected_relation", selectedRelation)
            .addLabelParam("selected_gender", selectedGender)
            .addLabelParam("selected_agegroup", selectedAgeGroup)
            .addLabelParam("selected_camera", selectedCamera)
            .log()
    }

    /**
     * Each wrapper below fixes one PhotoAction. Only logFlipCamera, logAgeGroupSelected,
     * logRelationSelected and logGenderSelected also pass a selection value; the others log the
     * action alone.
     */
    fun logRotatePicture(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_ROTATE_PICTURE,
        sessionId = sessionId
    )

    /**
     * Crop confirmation: action "crop_done", with no selection values.
     */
    fun logCropDone(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_CROP_DONE,
        sessionId = sessionId
    )

    /**
     * Gallery media click: action "click_gallery_media", with no selection values.
     */
    fun logGalleryMediaClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_CLICK_GALLERY_MEDIA,
        sessionId = sessionId
    )

    /**
     * selectedCamera is recorded as selected_camera next to action "flip_camera"; the other
     * selected_* labels stay null.
     */
    fun logFlipCamera(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        selectedCamera: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_FLIP_CAMERA,
        sessionId = sessionId,
        selectedCamera = selectedCamera
    )

    /**
     * The "later" and "try_now" wrappers differ only in their PhotoAction label.
     */
    fun logLaterClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_LATER,
        sessionId = sessionId
    )

    fun logTryNowClicked(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_TRY_NOW,
        sessionId = sessionId
    )

    /**
     * ageGroup goes to selected_agegroup, and the action label is "agegroup_selected".
     */
    fun logAgeGroupSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        ageGroup: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_AGE_GROUP_SELECTED,
        sessionId = sessionId,
        selectedAgeGroup = ageGroup
    )

    /**
     * Back press inside the photo process. It is logged as a process action, separately from
     * logHeadPanelBackPressed, which uses a different event name.
     */
    fun logBackButtonPressed(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_BACK_BUTTON_PRESSED,
        sessionId = sessionId
    )

    /**
     * relation goes to selected_relation, and the action is "relation_selected".
     */
    fun logRelationSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        relation: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_RELATION_SELECTED,
        sessionId = sessionId,
        selectedRelation = relation
    )

    /**
     * gender goes to selected_gender, and the action is "gender_selected".
     */
    fun logGenderSelected(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        gender: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_GENDER_SELECTED,
        sessionId = sessionId,
        selectedGender = gender
    )

    /**
     * Capture button: action "click_picture", with no selection values.
     */
    fun logClickPicture(
        headCreationUniqueIdentifier: String?,
        screenName: String,
        sessionId: Boolean,
    ) = logProcessActionTaken(
        headCreationUniqueIdentifier = headCreationUniqueIdentifier,
        screenName = screenName,
        action = PhotoAction.ACTION_CLICK_PICTURE,
        sessionId = sessionId
    )

    /**
     * Function to log the head panel View.
     *
     * @param screenName, name of the screen
     * @param pack pack shown in the panel
     * @param headIdList list of all the heads
     * @param selectedHeadIdList list of all the selected heads
     * @param sessionId passed as the package name and the session id
     * @param headSection section of the head panel
     */
    fun logHeadPanelViewed(
        screenName: String,
        pack: Int?,
        headIdList: List<String>,
        selectedHeadIdList: List<String>,
        sessionId: Boolean?,
        headSection: String?
    ) {
        // The id lists are handed to addLabelListParam as they are. logHeadPanelAction instead
        // maps BobbleHead objects to their ids. pack passes 0 as an extra argument, in the same
        // way as request_http_status above.
        EventBuilder()
            .withEventName("head_panel_viewed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withPackageName(sessionId)
            .withSessionId(sessionId)
            .addLabelParam("pack", pack, 0)
            .addLabelListParam("head_id", headIdList)
            .addLabelListParam("selected_head_id", selectedHeadIdList)
            .addLabelParam("head_section", headSection)
            .log()
    }

    /**
     * Shared builder for head_panel_action_taken. Every parameter except screenName defaults to
     * null. Each wrapper sets either a panel-level action (done, revert, back pressed) or a
     * per-head option. Labels read from head are null whenever no head is given.
     */
    private fun logHeadPanelAction(
        screenName: String,
        option: HeadOption? = null,
        action: HeadPanelAction? = null,
        head: BobbleHead? = null,
        headList: List<BobbleHead>? = null,
        selectedHeadList: List<BobbleHead>? = null,
        sessionId: Boolean? = null,
        headSection: String? = null,
        sharedPackage: String? = null,
    ) {

        // Turns each BobbleHead into its headId so that the list labels carry ids. For example,
        // heads with ids "h1" and "h2" give "h1" and "h2".
        val headListParser = { bobbleHead: BobbleHead -> bobbleHead.headId }

        // The same sessionId flag goes to both withSessionId and withPackageName. head_source is
        // "mascot" when head.isMascotHead is true, otherwise "user_created", and null when no head
        // is passed.
        EventBuilder()
            .withEventName("head_panel_action_taken")
            .withScreenName(screenName)
            .withEventAction("feature")
            .withSessionId(sessionId)
            .withPackageName(sessionId)
            .addLabelParam("option_taken", option?.label)
            .addLabelParam("action_taken", action?.label)
            .addLabelListParam("head_id", headList, headListParser)
            .addLabelListParam("selected_head_id", selectedHeadList, headListParser)
            .addLabelParam("head_relation", head?.relation)
            .addLabelParam("head_type", head?.bobbleType)
            .addLabelParam("head_age", head?.ageGroup)
            .addLabelParam("head_gender", head?.gender)
            .addLabelParam("head_source", head?.let { if (it.isMascotHead) "mascot" else "user_created" })
            .addLabelParam("head_section", headSection)
            .addLabelParam("shared_package", sharedPackage)
            .log()
    }

    /**
     * Done is the only action that carries head lists. selectedHeadId holds BobbleHead objects,
     * which headListParser maps to ids just as it does for headList.
     */
    fun logHeadPanelDone(
        screenName: String,
        sessionId: Boolean?,
        headList: List<BobbleHead>,
        selectedHeadId: List<BobbleHead>,
    ) = logHeadPanelAction(
        screenName = screenName,
        action = HeadPanelAction.ACTION_DONE,
        headList = headList,
        selectedHeadList = selectedHeadId,
        sessionId = sessionId,
    )

    /**
     * Revert and back-pressed carry no head or lists, so every head label and list label is null.
     */
    fun logHeadPanelRevert(
        screenName: String,
        sessionId: Boolean?,
    ) = logHeadPanelAction(
        screenName = screenName,
        action = HeadPanelAction.ACTION_REVERT,
        sessionId = sessionId
    )

    fun logHeadPanelBackPressed(
        screenName: String,
        sessionId: Boolean?,
    ) = logHeadPanelAction(
        screenName = screenName,
        action = HeadPanelAction.ACTION_BACK_PRESSED,
        sessionId = sessionId,
    )

    /**
     * The per-head options pass the BobbleHead, so relation, type, age, gender and source are
     * recorded. Set-as-default is the only one of them logged without a headSection.
     */
    fun logSetAsDefault(
        screenName: String,
        sessionId: Boolean?,
        bobbleHead: BobbleHead,
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_SET_AS_DEFAULT,
        head = bobbleHead,
        sessionId = sessionId
    )

    /**
     * Change relation, add name, hold, delete and select all log the head together with the panel
     * section it was in.
     */
    fun logChangeRelation(
        screenName: String,
        sessionId: Boolean?,
        bobbleHead: BobbleHead,
        headSection: String?
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_CHANGE_RELATION,
        head = bobbleHead,
        sessionId = sessionId,
        headSection = headSection
    )

    fun logAddName(
        screenName: String,
        sessionId: Boolean?,
        bobbleHead: BobbleHead,
        headSection: String?
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_ADD_NAME,
        head = bobbleHead,
        sessionId = sessionId,
        headSection = headSection
    )

    fun logHoldHead(
        screenName: String,
        sessionId: Boolean?,
        bobbleHead: BobbleHead,
        headSection: String?,
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_HOLD,
        head = bobbleHead,
        sessionId = sessionId,
        headSection = headSection
    )

    fun logDeleteHead(
        screenName: String,
        sessionId: Boolean?,
        bobbleHead: BobbleHead,
        headSection: String?,
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_DELETE,
        head = bobbleHead,
        sessionId = sessionId,
        headSection = headSection
    )

    fun logSelectHead(
        screenName: String,
        sessionId: Boolean?,
        bobbleHead: BobbleHead,
        headSection: String?,
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_SELECT,
        head = bobbleHead,
        sessionId = sessionId,
        headSection = headSection
    )

    /**
     * Create-new passes a headSection but no head, so all head_* labels and head_source are null.
     */
    fun logCreateNewHead(
        screenName: String,
        sessionId: Boolean?,
        headSection: String?
    ) = logHeadPanelAction(
        screenName = screenName,
        option = HeadOption.OPTION_CREATE_NEW,
        sessionId = sessionId,
        headSection = headSection
    )

    /**
     * Shared builder for floating icon clicks. A null screenName is logged as "unknown", and
     * packageName feeds both withPackageName and withSessionId. Unlike logHeadPanelViewed, pack is
     * passed without the extra 0 argument.
     */
    private fun logFloatingIconClicked(
        screenName: String?,
        packageName: Boolean?,
        pack: Int?,
        action: FloatingIconAction
    ) {
        EventBuilder()
            .withEventName("head_floating_icon_clicked")
            .withEventAction("feature")
            .withScreenName(screenName ?: "unknown")
            .withPackageName(packageName)
            .withSessionId(packageName)
            .addLabelParam("pack", pack)
            .addLabelParam("action", action.label)
            .log()
    }

    /**
     * Logs a click on the Explore Heads panel floating icon.
     */
    fun logExploreHeadsPanelClicked(screenName: String?, packageName: Boolean?, pack: Int?) =
        logFloatingIconClicked(
            screenName = screenName,
            packageName = packageName,
            pack = pack,
            action = FloatingIconAction.ACTION_EXPLORE_HEADS_PANEL
        )

    /**
     * Logs a click on the Create head floating icon.
     */
    fun logCreateHeadClicked(screenName: String?, packageName: Boolean?, pack: Int?) =
        logFloatingIconClicked(
            screenName = screenName,
            packageName = packageName,
            pack = pack,
            action = FloatingIconAction.ACTION_CREATE_HEAD
        )

    /**
     * Action labels for head_creation_process_action_taken. The enum is private, so only this
     * object's wrappers can log these actions.
     */
    private enum class PhotoAction(val label: String) {
        ACTION_CLICK_PICTURE("click_picture"),
        ACTION_BACK_BUTTON_PRESSED("back_button_pressed"),
        ACTION_GENDER_SELECTED("gender_selected"),
        ACTION_RELATION_SELECTED("relation_selected"),
        ACTION_AGE_GROUP_SELECTED("agegroup_selected"),
        ACTION_LATER("later"),
        ACTION_TRY_NOW("try_now"),
        ACTION_CLICK_GALLERY_MEDIA("click_gallery_media"),
        ACTION_FLIP_CAMERA("flip_camera"),
        ACTION_CROP_DONE("crop_done"),
        ACTION_ROTATE_PICTURE("rotate_picture")
    }

    /**
     * Logs the background head creation pipeline for one run. Every event from an instance shares
     * one api_request_identifier, so a single instance groups a run. For each step, log
     * STATE_START before FAILED or SUCCESS. Call setHeadId before logging SUCCESS so that head_id
     * is filled.
     */
    class BackgroundProcessLogger(
        private val imageSource: String,
        private var headType: Int,
        private val isFromKeyboard: Boolean? = null,
        private val correspondingBobbleHead: List<HeadData>?,
        private val headCreationUniqueIdentifier: String?,
    ) {
        /**
         * Names the pipeline stage written as the step label. The logger does not check or enforce
         * any order among steps.
         */
        enum class ProcessStep(val label: String) {
            STEP_COMPRESSION("compression"),
            STEP_FACE_DETECTION("face_detection"),
            STEP_CROP_IMAGE("crop_image"),
            STEP_API_CALL("api_call"),
            STEP_DECODE_SERVER_RESPONSE("decode_server_response")
        }

        /**
         * Each label is used directly as the event name, so the state chooses which event is
         * logged as well as which extra labels are added.
         */
        enum class ProcessState(val label: String) {
            STATE_START("head_creation_background_process_start"),
            STATE_FAILED("head_creation_background_process_failed"),
            STATE_SUCCESS("head_creation_background_process_success")
        }

        /**
         * Null until setHeadId is called, and read only when a SUCCESS event is built.
         */
        private var headId: String? = null
        /**
         * Generated once when the instance is built, so every event from this instance carries the
         * same value.
         */
        private val apiRequestIdentifier = UUID.randomUUID().toString()
        /**
         * Overwritten on each STATE_START and 0 until the first start is logged. FAILED and
         * SUCCESS compute their elapsed time from it.
         */
        private var startTime: Long = 0

        /**
         * Can be called any time before the SUCCESS event. Passing null makes head_id null.
         */
        fun setHeadId(headId: String?) {
            this.headId = headId
        }

        /**
         * headType is a var so that later events can report a type set after construction. Events
         * logged earlier keep the type they were built with.
         */
        fun setHeadType(headType: Int) {
            this.headType = headType
        }

        /**
         * Logs the process event; the start state records the time from which later states measure.
         * @see ProcessStep
         * @see ProcessState
         */
        fun logProcessEvent(
            step: ProcessStep,
            state: ProcessState,
            error: FaceException? = null
        ) {
            // Stays null for START, so start events carry no time_taken value.
            var timetaken: Long? = null

            // START resets the clock, and FAILED or SUCCESS measure from the most recent START.
            // For example, a start at 1000 ms and a success at 3500 ms give time_taken 2500. A new
            // START for the next step overwrites startTime, so each step is timed from its own
            // start.
            if (state == ProcessState.STATE_START) {
                startTime = System.currentTimeMillis()
            } else {
                timetaken = System.currentTimeMillis() - startTime
            }

            // These labels are common to all three states. The when below appends the
            // state-specific labels to this same builder before log() is called.
            val eventBuilder = EventBuilder()
                .withEventName(state.label)
                .withEventAction("feature")
                .withScreenName("app_head_creation_screen")
                .withPackageName(isFromKeyboard)
                .withSessionId(isFromKeyboard)
                .addLabelParam("api_request_identifier", apiRequestIdentifier)
                .addLabelParam("step", step.label)
                .addLabelParam("head_type", headType)
                .addLabelParam("time_taken", timetaken)
                .addLabelParam("head_creation_unique_identifier", headCreationUniqueIdentifier)

            when (state) {
                ProcessState.STATE_START -> {
                    // Start events describe the input: the image source plus the serverId and
                    // bobbleType of each corresponding HeadData. correspondingBobbleHead may be
                    // null and is passed as it is.
                    val headIdParser = { headData: HeadData -> headData.serverId }
                    val headTypeParser = { headData: HeadData -> headData.bobbleType }
                    eventBuilder.addLabelParam("image_source", imageSource)
                        .addLabelListParam(
                            "corresponding_head_id_present",
                            correspondingBobbleHead,
                            headIdParser
                        )
                        .addLabelListParam(
                            "corresponding_head_type_present",
                            correspondingBobbleHead,
                            headTypeParser
                        )
                }

                // Failure fields come from the FaceException. With no error passed they are all
                // null, and request_http_status again gets 0 as an extra argument.
                ProcessState.STATE_FAILED -> {
                    eventBuilder.addLabelParam(
                        "error_message",
                        error?.message
                    ).addLabelParam("raw_error_message", error?.rawErrorMessage)
                        .addLabelParam(
                            "request_http_status",
                            error?.httpStatus,
                            0
                        )
                }

                // Success reports only the head id stored earlier through setHeadId.
                ProcessState.STATE_SUCCESS -> eventBuilder.addLabelParam("head_id", headId)
            }
            // Called exactly once per logProcessEvent call, after the state-specific labels are
            // added.
            eventBuilder.log()
        }
    }

    /**
     * Per-head options written as option_taken. The enum is public, unlike PhotoAction and
     * FloatingIconAction.
     */
    enum class HeadOption(val label: String) {
        OPTION_HOLD("hold"),
        OPTION_DELETE("delete"),
        OPTION_SELECT("select"),
        OPTION_CREATE_NEW("create_new"),
        OPTION_SET_AS_DEFAULT("set_as_default"),
        OPTION_CHANGE_RELATION("change_relation"),
        OPTION_ADD_NAME("add_name")
    }

    /**
     * Panel-level actions written as action_taken.
     */
    enum class HeadPanelAction(val label: String) {
        ACTION_BACK_PRESSED("back_pressed"),
        ACTION_REVERT("revert"),
        ACTION_DONE("done"),
        ACTION_SHARE("shared_head")
    }

    /**
     * Private labels used only by the two floating icon wrappers.
     */
    private enum class FloatingIconAction(val label: String) {
        ACTION_EXPLORE_HEADS_PANEL("explore_heads_panel"),
        ACTION_CREATE_HEAD("create_head")
    }
}
