/*
 * Holds the string-resource ids that push messages draw their text from, and keeps per-type push
 * counters and timestamps in FitSpUtils preferences. Most members are read-only lists of R.string
 * ids or ContentInfo cards, built once when the object is first touched. Some cards also read a
 * string array from the app's resources at that moment. Paired title and text lists are kept at
 * equal lengths, so one index is valid in both. The stateful part stores a daily count as a
 * "<date>:<count>" string, stores push, click and media times as longs, and caches the red-dot
 * click time in memory.
 */
package app.core

import com.blankj.utilcode.util.Utils
import com.evrorex.diet.pigeon.PigeonMain.PushType
import com.evrorex.diet.R
import analysis.FitSpUtils
import com.blankj.utilcode.util.TimeUtils

/**
 * As a Kotlin object, every val below is initialised once, in declaration order, on first access,
 * and lives for the process. Several cards call Utils.getApp().resources during that
 * initialisation, so the first access must come after Utils can return the Application. Strings
 * read here stay in whatever language was active at that moment.
 */
object PushContent {
    /**
     * pageIndex and pageSize get the same title resource, as in every card here, while total gets
     * a separate resource. contentIds is empty, and the card's strings come from tags instead.
     * That list is built from the fit_push_exercise_txt array, which doYouKnowCard also reads.
     */
    private val mustKnowCard = ContentInfo(
        pageIndex = R.string.fit_push_exercise_title_youmustknow,
        contentIds = listOf(),
        pageSize = R.string.fit_push_exercise_title_youmustknow,
        total = R.string.fit_push_btn_seemore,
        imgPath = "",
        tags = Utils.getApp().resources.getStringArray(R.array.fit_push_exercise_txt).toList()
    )
    /**
     * Passes neither contentIds entries nor tags, so tags is left to ContentInfo's own default;
     * only the title and total resources carry data.
     */
    val trueOrFalseCard = ContentInfo(
        pageIndex = R.string.fit_push_title_torf,
        contentIds = listOf(),
        pageSize = R.string.fit_push_title_torf,
        total = R.string.fit_common_btn_torf,
        imgPath = ""
    )
    /**
     * Twelve reminder ids, so indices run 0..11. A caller that picks by contentIds.size keeps
     * working when a reminder is added; a caller that uses a fixed bound of 12 does not.
     */
    val keepTimeCard = ContentInfo(
        pageIndex = R.string.fit_push_exercise_title_keeptime,
        contentIds = listOf(
            R.string.fit_push_exercise_reminder1,
            R.string.fit_push_exercise_reminder2,
            R.string.fit_push_exercise_reminder3,
            R.string.fit_push_exercise_reminder4,
            R.string.fit_push_exercise_reminder5,
            R.string.fit_push_exercise_reminder6,
            R.string.fit_push_exercise_reminder7,
            R.string.fit_push_exercise_reminder8,
            R.string.fit_push_exercise_reminder9,
            R.string.fit_push_exercise_reminder10,
            R.string.fit_push_exercise_reminder11,
            R.string.fit_push_exercise_reminder12,
        ),
        pageSize = R.string.fit_push_exercise_title_keeptime,
        total = R.string.fit_common_btn_start,
        imgPath = ""
    )
    /**
     * Twenty step reminders, indices 0..19, with its own title and total resources.
     */
    val stepCard = ContentInfo(
        pageIndex = R.string.fit_push_step_title,
        contentIds = listOf(
            R.string.fit_push_step_reminder1,
            R.string.fit_push_step_reminder2,
            R.string.fit_push_step_reminder3,
            R.string.fit_push_step_reminder4,
            R.string.fit_push_step_reminder5,
            R.string.fit_push_step_reminder6,
            R.string.fit_push_step_reminder7,
            R.string.fit_push_step_reminder8,
            R.string.fit_push_step_reminder9,
            R.string.fit_push_step_reminder10,
            R.string.fit_push_step_reminder11,
            R.string.fit_push_step_reminder12,
            R.string.fit_push_step_reminder13,
            R.string.fit_push_step_reminder14,
            R.string.fit_push_step_reminder15,
            R.string.fit_push_step_reminder16,
            R.string.fit_push_step_reminder17,
            R.string.fit_push_step_reminder18,
            R.string.fit_push_step_reminder19,
            R.string.fit_push_step_reminder20,
        ),
        pageSize = R.string.fit_push_step_title,
        total = R.string.fit_common_btn_go,
        imgPath = ""
    )
    /**
     * Ten entries, the same length as buttTexts, so both sit at offsets 0..9 once merged into
     * allTitles and allTexts.
     */
    val buttTitles = listOf(
        R.string.fit_new_fitbutt_title1,
        R.string.fit_new_fitbutt_title2,
        R.string.fit_new_fitbutt_title3,
        R.string.fit_new_fitbutt_title4,
        R.string.fit_new_fitbutt_title5,
        R.string.fit_new_fitbutt_title6,
        R.string.fit_new_fitbutt_title7,
        R.string.fit_new_fitbutt_title8,
        R.string.fit_new_fitbutt_title9,
        R.string.fit_new_fitbutt_title10,
    )

    /**
     * Eight entries placed at offsets 10..17 of allTitles; absTexts has the same length and
     * offsets in allTexts.
     */
    val absTitles = listOf(
        R.string.fit_new_fitabs_title1,
        R.string.fit_new_fitabs_title2,
        R.string.fit_new_fitabs_title3,
        R.string.fit_new_fitabs_title4,
        R.string.fit_new_fitabs_title5,
        R.string.fit_new_fitabs_title6,
        R.string.fit_new_fitabs_title7,
        R.string.fit_new_fitabs_title8,
    )

    /**
     * Five entries at offsets 18..22 of the merged lists.
     */
    val lazyTitles = listOf(
        R.string.fit_new_fitlazy_title1,
        R.string.fit_new_fitlazy_title2,
        R.string.fit_new_fitlazy_title3,
        R.string.fit_new_fitlazy_title4,
        R.string.fit_new_fitlazy_title5,
    )
    /**
     * Four entries at offsets 23..26 of the merged lists.
     */
    val armTitles = listOf(
        R.string.fit_new_fitarm_title1,
        R.string.fit_new_fitarm_title2,
        R.string.fit_new_fitarm_title3,
        R.string.fit_new_fitarm_title4,
    )
    /**
     * Four entries at offsets 27..30, the end of the merged lists.
     */
    val faceTitles = listOf(
        R.string.fit_new_fitface_title1,
        R.string.fit_new_fitface_title2,
        R.string.fit_new_fitface_title3,
        R.string.fit_new_fitface_title4,
    )
    /**
     * Concatenates the five groups in a fixed order into 31 ids. That order must match allTexts,
     * because the two lists line up by index. For example, index 20 skips butt (0..9) and abs
     * (10..17) and lands on lazyTitles[2], while allTexts[20] is lazyTexts[2]. This initializer
     * must stay below the lists it reads, since object properties initialise in declaration order.
     */
    val allTitles: List<Int> = mutableListOf<Int>().apply {
        addAll(buttTitles)
        addAll(absTitles)
        addAll(lazyTitles)
        addAll(armTitles)
        addAll(faceTitles)
    }

    /**
     * Private text counterpart of buttTitles with the same ten entries; code outside the object
     * reaches it only through allTexts.
     */
    private val buttTexts = listOf(
        R.string.fit_new_fitbutt_text1,
        R.string.fit_new_fitbutt_text2,
        R.string.fit_new_fitbutt_text3,
        R.string.fit_new_fitbutt_text4,
        R.string.fit_new_fitbutt_text5,
        R.string.fit_new_fitbutt_text6,
        R.string.fit_new_fitbutt_text7,
        R.string.fit_new_fitbutt_text8,
        R.string.fit_new_fitbutt_text9,
        R.string.fit_new_fitbutt_text10,
    )

    private val absTexts = listOf(
        R.string.fit_new_fitabs_text1,
        R.string.fit_new_fitabs_text2,
        R.string.fit_new_fitabs_text3,
        R.string.fit_new_fitabs_text4,
        R.string.fit_new_fitabs_text5,
        R.string.fit_new_fitabs_text6,
        R.string.fit_new_fitabs_text7,
        R.string.fit_new_fitabs_text8,
    )

    private val lazyTexts = listOf(
        R.string.fit_new_fitlazy_text1,
        R.string.fit_new_fitlazy_text2,
        R.string.fit_new_fitlazy_text3,
        R.string.fit_new_fitlazy_text4,
        R.string.fit_new_fitlazy_text5,
    )
    private val armTexts = listOf(
        R.string.fit_new_fitarm_text1,
        R.string.fit_new_fitarm_text2,
        R.string.fit_new_fitarm_text3,
        R.string.fit_new_fitarm_text4,
    )
    private val faceTexts = listOf(
        R.string.fit_new_fitface_text1,
        R.string.fit_new_fitface_text2,
        R.string.fit_new_fitface_text3,
        R.string.fit_new_fitface_text4,
    )
    /**
     * Built in the same butt, abs, lazy, arm, face order as allTitles, giving 31 ids. Changing the
     * order, or adding a group to only one of the two lists, shifts every later index out of step
     * with allTitles.
     */
    val allTexts: List<Int> = mutableListOf<Int>().apply {
        addAll(buttTexts)
        addAll(absTexts)
        addAll(lazyTexts)
        addAll(armTexts)
        addAll(faceTexts)
    }
    /**
     * Twenty recipe reminders. Its pageIndex resource, fit_push_recipe_title1, is also used by
     * waterReminderCard and waterGuideCard, so editing that string changes all three cards.
     */
    val recipeCard = ContentInfo(
        pageIndex = R.string.fit_push_recipe_title1,
        contentIds = listOf(
            R.string.fit_push_recipe_reminder1,
            R.string.fit_push_recipe_reminder2,
            R.string.fit_push_recipe_reminder3,
            R.string.fit_push_recipe_reminder4,
            R.string.fit_push_recipe_reminder5,
            R.string.fit_push_recipe_reminder6,
            R.string.fit_push_recipe_reminder7,
            R.string.fit_push_recipe_reminder8,
            R.string.fit_push_recipe_reminder9,
            R.string.fit_push_recipe_reminder10,
            R.string.fit_push_recipe_reminder11,
            R.string.fit_push_recipe_reminder12,
            R.string.fit_push_recipe_reminder13,
            R.string.fit_push_recipe_reminder14,
            R.string.fit_push_recipe_reminder15,
            R.string.fit_push_recipe_reminder16,
            R.string.fit_push_recipe_reminder17,
            R.string.fit_push_recipe_reminder18,
            R.string.fit_push_recipe_reminder19,
            R.string.fit_push_recipe_reminder20
        ),
        pageSize = R.string.fit_push_recipe_title1,
        total = R.string.fit_push_btn_viewrecipes,
        imgPath = ""
    )
    /**
     * Same shape as mustKnowCard, but with its own title and the fit_push_recipe_knowledge array
     * as tags, read once at object initialisation; contentIds stays empty.
     */
    val recipeKnowledgeCard = ContentInfo(
        pageIndex = R.string.fit_push_recipe_title2,
        contentIds = listOf(),
        pageSize = R.string.fit_push_recipe_title2,
        total = R.string.fit_push_btn_seemore,
        imgPath = "",
        tags = Utils.getApp().resources.getStringArray(R.array.fit_push_recipe_knowledge).toList()
    )

    /**
     * Thirty titles; recipeKnowledgeTexts has the same length, so any index in 0..29 is valid for
     * both.
     */
    val recipeKnowledgeTitles = listOf(
        R.string.fit_new_recipeknowledge_title1,
        R.string.fit_new_recipeknowledge_title2,
        R.string.fit_new_recipeknowledge_title3,
        R.string.fit_new_recipeknowledge_title4,
        R.string.fit_new_recipeknowledge_title5,
        R.string.fit_new_recipeknowledge_title6,
        R.string.fit_new_recipeknowledge_title7,
        R.string.fit_new_recipeknowledge_title8,
        R.string.fit_new_recipeknowledge_title9,
        R.string.fit_new_recipeknowledge_title10,
        R.string.fit_new_recipeknowledge_title11,
        R.string.fit_new_recipeknowledge_title12,
        R.string.fit_new_recipeknowledge_title13,
        R.string.fit_new_recipeknowledge_title14,
        R.string.fit_new_recipeknowledge_title15,
        R.string.fit_new_recipeknowledge_title16,
        R.string.fit_new_recipeknowledge_title17,
        R.string.fit_new_recipeknowledge_title18,
        R.string.fit_new_recipeknowledge_title19,
        R.string.fit_new_recipeknowledge_title20,
        R.string.fit_new_recipeknowledge_title21,
        R.string.fit_new_recipeknowledge_title22,
        R.string.fit_new_recipeknowledge_title23,
        R.string.fit_new_recipeknowledge_title24,
        R.string.fit_new_recipeknowledge_title25,
        R.string.fit_new_recipeknowledge_title26,
        R.string.fit_new_recipeknowledge_title27,
        R.string.fit_new_recipeknowledge_title28,
        R.string.fit_new_recipeknowledge_title29,
        R.string.fit_new_recipeknowledge_title30,
    )
    /**
     * When adding entries, keep this list the same length as recipeKnowledgeTitles.
     */
    val recipeKnowledgeTexts = listOf(
        R.string.fit_new_recipeknowledge_text1,
        R.string.fit_new_recipeknowledge_text2,
        R.string.fit_new_recipeknowledge_text3,
        R.string.fit_new_recipeknowledge_text4,
        R.string.fit_new_recipeknowledge_text5,
        R.string.fit_new_recipeknowledge_text6,
        R.string.fit_new_recipeknowledge_text7,
        R.string.fit_new_recipeknowledge_text8,
        R.string.fit_new_recipeknowledge_text9,
        R.string.fit_new_recipeknowledge_text10,
        R.string.fit_new_recipeknowledge_text11,
        R.string.fit_new_recipeknowledge_text12,
        R.string.fit_new_recipeknowledge_text13,
        R.string.fit_new_recipeknowledge_text14,
        R.string.fit_new_recipeknowledge_text15,
        R.string.fit_new_recipeknowledge_text16,
        R.string.fit_new_recipeknowledge_text17,
        R.string.fit_new_recipeknowledge_text18,
        R.string.fit_new_recipeknowledge_text19,
        R.string.fit_new_recipeknowledge_text20,
        R.string.fit_new_recipeknowledge_text21,
        R.string.fit_new_recipeknowledge_text22,
        R.string.fit_new_recipeknowledge_text23,
        R.string.fit_new_recipeknowledge_text24,
        R.string.fit_new_recipeknowledge_text25,
        R.string.fit_new_recipeknowledge_text26,
        R.string.fit_new_recipeknowledge_text27,
        R.string.fit_new_recipeknowledge_text28,
        R.string.fit_new_recipeknowledge_text29,
        R.string.fit_new_recipeknowledge_text30,
    )
    /**
     * Reads the same resource array as mustKnowCard, so both cards hold equal tags contents under
     * different titles. Each getStringArray call returns its own array, so the two lists are
     * separate objects.
     */
    val doYouKnowCard = ContentInfo(
        pageIndex = R.string.fit_push_exercise_title_doyouknow,
        contentIds = listOf(),
        pageSize = R.string.fit_push_exercise_title_doyouknow,
        total = R.string.fit_push_btn_seemore,
        imgPath = "",
        tags = Utils.getApp().resources.getStringArray(R.array.fit_push_exercise_txt).toList()
    )

    /**
     * Twenty-nine entries, one fewer than the recipe and fit knowledge lists. waterKnowledgeTexts
     * matches this length, so valid indices are 0..28.
     */
    val waterKnowledgeTitles = listOf(
        R.string.fit_new_waterknowledge_title1,
        R.string.fit_new_waterknowledge_title2,
        R.string.fit_new_waterknowledge_title3,
        R.string.fit_new_waterknowledge_title4,
        R.string.fit_new_waterknowledge_title5,
        R.string.fit_new_waterknowledge_title6,
        R.string.fit_new_waterknowledge_title7,
        R.string.fit_new_waterknowledge_title8,
        R.string.fit_new_waterknowledge_title9,
        R.string.fit_new_waterknowledge_title10,
        R.string.fit_new_waterknowledge_title11,
        R.string.fit_new_waterknowledge_title12,
        R.string.fit_new_waterknowledge_title13,
        R.string.fit_new_waterknowledge_title14,
        R.string.fit_new_waterknowledge_title15,
        R.string.fit_new_waterknowledge_title16,
        R.string.fit_new_waterknowledge_title17,
        R.string.fit_new_waterknowledge_title18,
        R.string.fit_new_waterknowledge_title19,
        R.string.fit_new_waterknowledge_title20,
        R.string.fit_new_waterknowledge_title21,
        R.string.fit_new_waterknowledge_title22,
        R.string.fit_new_waterknowledge_title23,
        R.string.fit_new_waterknowledge_title24,
        R.string.fit_new_waterknowledge_title25,
        R.string.fit_new_waterknowledge_title26,
        R.string.fit_new_waterknowledge_title27,
        R.string.fit_new_waterknowledge_title28,
        R.string.fit_new_waterknowledge_title29,
    )
    val waterKnowledgeTexts = listOf(
        R.string.fit_new_waterknowledge_text1,
        R.string.fit_new_waterknowledge_text2,
        R.string.fit_new_waterknowledge_text3,
        R.string.fit_new_waterknowledge_text4,
        R.string.fit_new_waterknowledge_text5,
        R.string.fit_new_waterknowledge_text6,
        R.string.fit_new_waterknowledge_text7,
        R.string.fit_new_waterknowledge_text8,
        R.string.fit_new_waterknowledge_text9,
        R.string.fit_new_waterknowledge_text10,
        R.string.fit_new_waterknowledge_text11,
        R.string.fit_new_waterknowledge_text12,
        R.string.fit_new_waterknowledge_text13,
        R.string.fit_new_waterknowledge_text14,
        R.string.fit_new_waterknowledge_text15,
        R.string.fit_new_waterknowledge_text16,
        R.string.fit_new_waterknowledge_text17,
        R.string.fit_new_waterknowledge_text18,
        R.string.fit_new_waterknowledge_text19,
        R.string.fit_new_waterknowledge_text20,
        R.string.fit_new_waterknowledge_text21,
        R.string.fit_new_waterknowledge_text22,
        R.string.fit_new_waterknowledge_text23,
        R.string.fit_new_waterknowledge_text24,
        R.string.fit_new_waterknowledge_text25,
        R.string.fit_new_waterknowledge_text26,
        R.string.fit_new_waterknowledge_text27,
        R.string.fit_new_waterknowledge_text28,
        R.string.fit_new_waterknowledge_text29,
    )
    /**
     * Twenty titles, equal in length to recipeReminderTexts; these are separate ids from
     * recipeCard's twenty contentIds.
     */
    val recipeReminderTitles = listOf(
        R.string.fit_new_recipereminder_title1,
        R.string.fit_new_recipereminder_title2,
        R.string.fit_new_recipereminder_title3,
        R.string.fit_new_recipereminder_title4,
        R.string.fit_new_recipereminder_title5,
        R.string.fit_new_recipereminder_title6,
        R.string.fit_new_recipereminder_title7,
        R.string.fit_new_recipereminder_title8,
        R.string.fit_new_recipereminder_title9,
        R.string.fit_new_recipereminder_title10,
        R.string.fit_new_recipereminder_title11,
        R.string.fit_new_recipereminder_title12,
        R.string.fit_new_recipereminder_title13,
        R.string.fit_new_recipereminder_title14,
        R.string.fit_new_recipereminder_title15,
        R.string.fit_new_recipereminder_title16,
        R.string.fit_new_recipereminder_title17,
        R.string.fit_new_recipereminder_title18,
        R.string.fit_new_recipereminder_title19,
        R.string.fit_new_recipereminder_title20,
    )
    val recipeReminderTexts = listOf(
        R.string.fit_new_recipereminder_text1,
        R.string.fit_new_recipereminder_text2,
        R.string.fit_new_recipereminder_text3,
        R.string.fit_new_recipereminder_text4,
        R.string.fit_new_recipereminder_text5,
        R.string.fit_new_recipereminder_text6,
        R.string.fit_new_recipereminder_text7,
        R.string.fit_new_recipereminder_text8,
        R.string.fit_new_recipereminder_text9,
        R.string.fit_new_recipereminder_text10,
        R.string.fit_new_recipereminder_text11,
        R.string.fit_new_recipereminder_text12,
        R.string.fit_new_recipereminder_text13,
        R.string.fit_new_recipereminder_text14,
        R.string.fit_new_recipereminder_text15,
        R.string.fit_new_recipereminder_text16,
        R.string.fit_new_recipereminder_text17,
        R.string.fit_new_recipereminder_text18,
        R.string.fit_new_recipereminder_text19,
        R.string.fit_new_recipereminder_text20,
    )

    /**
     * Thirty titles; fitKnowledgeTexts is equal in length, so indices run 0..29.
     */
    val fitKnowledgeTitles = listOf(
        R.string.fit_new_fitknowledge_title1,
        R.string.fit_new_fitknowledge_title2,
        R.string.fit_new_fitknowledge_title3,
        R.string.fit_new_fitknowledge_title4,
        R.string.fit_new_fitknowledge_title5,
        R.string.fit_new_fitknowledge_title6,
        R.string.fit_new_fitknowledge_title7,
        R.string.fit_new_fitknowledge_title8,
        R.string.fit_new_fitknowledge_title9,
        R.string.fit_new_fitknowledge_title10,
        R.string.fit_new_fitknowledge_title11,
        R.string.fit_new_fitknowledge_title12,
        R.string.fit_new_fitknowledge_title13,
        R.string.fit_new_fitknowledge_title14,
        R.string.fit_new_fitknowledge_title15,
        R.string.fit_new_fitknowledge_title16,
        R.string.fit_new_fitknowledge_title17,
        R.string.fit_new_fitknowledge_title18,
        R.string.fit_new_fitknowledge_title19,
        R.string.fit_new_fitknowledge_title20,
        R.string.fit_new_fitknowledge_title21,
        R.string.fit_new_fitknowledge_title22,
        R.string.fit_new_fitknowledge_title23,
        R.string.fit_new_fitknowledge_title24,
        R.string.fit_new_fitknowledge_title25,
        R.string.fit_new_fitknowledge_title26,
        R.string.fit_new_fitknowledge_title27,
        R.string.fit_new_fitknowledge_title28,
        R.string.fit_new_fitknowledge_title29,
        R.string.fit_new_fitknowledge_title30,
    )
    val fitKnowledgeTexts = listOf(
        R.string.fit_new_fitknowledge_text1,
        R.string.fit_new_fitknowledge_text2,
        R.string.fit_new_fitknowledge_text3,
        R.string.fit_new_fitknowledge_text4,
        R.string.fit_new_fitknowledge_text5,
        R.string.fit_new_fitknowledge_text6,
        R.string.fit_new_fitknowledge_text7,
        R.string.fit_new_fitknowledge_text8,
        R.string.fit_new_fitknowledge_text9,
        R.string.fit_new_fitknowledge_text10,
        R.string.fit_new_fitknowledge_text11,
        R.string.fit_new_fitknowledge_text12,
        R.string.fit_new_fitknowledge_text13,
        R.string.fit_new_fitknowledge_text14,
        R.string.fit_new_fitknowledge_text15,
        R.string.fit_new_fitknowledge_text16,
        R.string.fit_new_fitknowledge_text17,
        R.string.fit_new_fitknowledge_text18,
        R.string.fit_new_fitknowledge_text19,
        R.string.fit_new_fitknowledge_text20,
        R.string.fit_new_fitknowledge_text21,
        R.string.fit_new_fitknowledge_text22,
        R.string.fit_new_fitknowledge_text23,
        R.string.fit_new_fitknowledge_text24,
        R.string.fit_new_fitknowledge_text25,
        R.string.fit_new_fitknowledge_text26,
        R.string.fit_new_fitknowledge_text27,
        R.string.fit_new_fitknowledge_text28,
        R.string.fit_new_fitknowledge_text29,
        R.string.fit_new_fitknowledge_text30,
    )
    /**
     * Twenty water reminders. Its title resource is the one shared with recipeCard, and its total
     * resource is the same one waterGuideCard uses.
     */
    private val waterReminderCard = ContentInfo(
        pageIndex = R.string.fit_push_recipe_title1,
        contentIds = listOf(
            R.string.fit_push_water_reminder1,
            R.string.fit_push_water_reminder2,
            R.string.fit_push_water_reminder3,
            R.string.fit_push_water_reminder4,
            R.string.fit_push_water_reminder5,
            R.string.fit_push_water_reminder6,
            R.string.fit_push_water_reminder7,
            R.string.fit_push_water_reminder8,
            R.string.fit_push_water_reminder9,
            R.string.fit_push_water_reminder10,
            R.string.fit_push_water_reminder11,
            R.string.fit_push_water_reminder12,
            R.string.fit_push_water_reminder13,
            R.string.fit_push_water_reminder14,
            R.string.fit_push_water_reminder15,
            R.string.fit_push_water_reminder16,
            R.string.fit_push_water_reminder17,
            R.string.fit_push_water_reminder18,
            R.string.fit_push_water_reminder19,
            R.string.fit_push_water_reminder20
        ),
        pageSize = R.string.fit_push_recipe_title1,
        total = R.string.fit_drink_btn_drink,
        imgPath = ""
    )
    /**
     * Twenty titles, the same count as waterReminderCard's contentIds, so one index in 0..19 fits
     * both lists.
     */
    private val waterTitleReminders = listOf(
        R.string.fit_push_water_title_reminder1,
        R.string.fit_push_water_title_reminder2,
        R.string.fit_push_water_title_reminder3,
        R.string.fit_push_water_title_reminder4,
        R.string.fit_push_water_title_reminder5,
        R.string.fit_push_water_title_reminder6,
        R.string.fit_push_water_title_reminder7,
        R.string.fit_push_water_title_reminder8,
        R.string.fit_push_water_title_reminder9,
        R.string.fit_push_water_title_reminder10,
        R.string.fit_push_water_title_reminder11,
        R.string.fit_push_water_title_reminder12,
        R.string.fit_push_water_title_reminder13,
        R.string.fit_push_water_title_reminder14,
        R.string.fit_push_water_title_reminder15,
        R.string.fit_push_water_title_reminder16,
        R.string.fit_push_water_title_reminder17,
        R.string.fit_push_water_title_reminder18,
        R.string.fit_push_water_title_reminder19,
        R.string.fit_push_water_title_reminder20
    )

    /**
     * Fourteen guide strings, indices 0..13, matched in count by waterGuideTitles.
     */
    val waterGuideCard = ContentInfo(
        pageIndex = R.string.fit_push_recipe_title1,
        contentIds = listOf(
            R.string.fit_push_water_guide1,
            R.string.fit_push_water_guide2,
            R.string.fit_push_water_guide3,
            R.string.fit_push_water_guide4,
            R.string.fit_push_water_guide5,
            R.string.fit_push_water_guide6,
            R.string.fit_push_water_guide7,
            R.string.fit_push_water_guide8,
            R.string.fit_push_water_guide9,
            R.string.fit_push_water_guide10,
            R.string.fit_push_water_guide11,
            R.string.fit_push_water_guide12,
            R.string.fit_push_water_guide13,
            R.string.fit_push_water_guide14,
        ),
        pageSize = R.string.fit_push_recipe_title1,
        total = R.string.fit_drink_btn_drink,
        imgPath = ""
    )

    val waterGuideTitles = listOf(
        R.string.fit_push_water_title_guide1,
        R.string.fit_push_water_title_guide2,
        R.string.fit_push_water_title_guide3,
        R.string.fit_push_water_title_guide4,
        R.string.fit_push_water_title_guide5,
        R.string.fit_push_water_title_guide6,
        R.string.fit_push_water_title_guide7,
        R.string.fit_push_water_title_guide8,
        R.string.fit_push_water_title_guide9,
        R.string.fit_push_water_title_guide10,
        R.string.fit_push_water_title_guide11,
        R.string.fit_push_water_title_guide12,
        R.string.fit_push_water_title_guide13,
        R.string.fit_push_water_title_guide14,
    )

    /**
     * Tags come from the fit_push_water_knowledge array, read once; contentIds is empty, as in the
     * other cards built from tags.
     */
    val waterKnowledgeCard = ContentInfo(
        pageIndex = R.string.fit_push_water_knowledge_title,
        contentIds = listOf(),
        pageSize = R.string.fit_push_water_knowledge_title,
        total = R.string.fit_push_btn_seemore,
        imgPath = "",
        tags = Utils.getApp().resources.getStringArray(R.array.fit_push_water_knowledge).toList()
    )
    /**
     * Recomputed from the clock on every read, so its value changes at local midnight in the
     * device's default time zone. The yyyy-MM-dd pattern contains no colon, which keeps the whole
     * date in split[0] inside getPushCount.
     */
    val todayDate: String
        get() = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")

    // Stored as "<date>:<count>"; a count from another day reads as 0.
    fun getPushCount(messageType: PushType): Long {
        // The key includes the PushType's name, so each type has its own counter. Renaming a type
        // leaves its old count under a key that is no longer read. A missing key returns 0 through
        // the elvis.
        val value = FitSpUtils.getString(key = "KEY_LAST_DATE_PUSH_COUNT_${messageType.name}")
            ?: return 0
        // For a stored "<today>:3", split gives [today, "3"].
        val split = value.split(":")
        val date = split[0]
        // Only a same-day entry is parsed. split[1].toLong() throws NumberFormatException if the
        // part after the colon is not a whole number.
        if (date == todayDate) return split[1].toLong()
        // An entry from any other date counts as zero but is left in place until
        // incrementPushCount overwrites it.
        return 0
    }

    /**
     * The daily reset happens inside the increment. With "<yesterday>:5" stored, getPushCount
     * returns 0 and "<today>:1" is written. With "<today>:2" stored, "<today>:3" is written. The
     * first call for a type writes "<today>:1".
     */
    fun incrementPushCount(messageType: PushType) {
        val pushCount = getPushCount(messageType) + 1
        FitSpUtils.putString(
            key = "KEY_LAST_DATE_PUSH_COUNT_${messageType.name}",
            value = "$todayDate:$pushCount"
        )
    }

    /**
     * A null type reads the shared key ending in _LAST instead of a per-type key, and an unset key
     * gives 0L. Unlike getLastPushTime, the type parameter has no default, so callers must pass
     * null explicitly to read the shared value.
     */
    fun getLastPushClickTime(type: PushType?): Long {
        return FitSpUtils.getLong(
            if (type == null) "KEY_LAST_PUSH_CLICK_TIME_LAST"
            else "KEY_LAST_PUSH_CLICK_TIME_${type.name}",
            0L
        )
    }

    /**
     * Uses the same key scheme as getLastPushClickTime under the KEY_LAST_PUSH_TIME_ prefix.
     * Calling it with no argument reads the shared _LAST entry. It returns 0L until a value has
     * been stored under that key.
     */
    fun getLastPushTime(type: PushType? = null): Long {
        return FitSpUtils.getLong(
            if (type == null) "KEY_LAST_PUSH_TIME_LAST"
            else "KEY_LAST_PUSH_TIME_${type.name}",
            0L
        )
    }

    /**
     * Writes the key that getLastPushClickTime reads for the same type. Each call touches only one
     * key, so updating both a per-type and the shared value takes two calls, one with the type and
     * one with null.
     */
    fun setLastPushClickTime(time: Long, type: PushType?) {
        FitSpUtils.putLong(
            key = if (type == null) "KEY_LAST_PUSH_CLICK_TIME_LAST"
            else "KEY_LAST_PUSH_CLICK_TIME_${type.name}",
            value = time,
        )
    }

    /**
     * Chooses its key the same way as getLastPushTime. The key strings in getter and setter must
     * stay identical, or a stored time is never read back.
     */
    fun setLastPushTime(time: Long, type: PushType? = null) {
        FitSpUtils.putLong(
            key = if (type == null) "KEY_LAST_PUSH_TIME_LAST"
            else "KEY_LAST_PUSH_TIME_${type.name}",
            value = time,
        )
    }

    /**
     * One shared key with no per-type variant; returns 0L until a media push time has been stored.
     */
    fun getLastMediaPushTime(): Long {
        return FitSpUtils.getLong("KEY_LAST_MEDIA_PUSH_TIME_LAST", 0L)
    }

    /**
     * Overwrites the single key that getLastMediaPushTime reads.
     */
    fun setLastMediaPushTime(time: Long) {
        FitSpUtils.putLong(key = "KEY_LAST_MEDIA_PUSH_TIME_LAST", value = time)
    }

    /**
     * Returns the in-memory copy instead of reading preferences. A value written to this
     * preference key by anything other than setLastWorkoutRedDotClickTime is therefore not seen
     * until the object is initialised again in a new process.
     */
    fun getLastWorkoutRedDotClickTime(): Long = lastWorkoutRedDotClickTime
    /**
     * Loaded from preferences once, during object initialisation, and 0L if never stored. It is
     * declared after the getter function, which is fine because the function runs only after
     * initialisation has finished.
     */
    private var lastWorkoutRedDotClickTime =
        FitSpUtils.getLong("KEY_LAST_WORKOUT_RED_DOT_CLICK_TIME", 0L)

    /**
     * Updates the cache first and then persists the time, so reads in this process see it at once
     * and a later process starts from it.
     */
    fun setLastWorkoutRedDotClickTime(time: Long) {
        lastWorkoutRedDotClickTime = time
        FitSpUtils.putLong("KEY_LAST_WORKOUT_RED_DOT_CLICK_TIME", time)
    }
}
