/*
 * Shows a search screen whose title bar holds a text field and whose list shows users matching the
 * typed keyword. The starting keyword comes from the fragment arguments: onAttach reads it, and
 * bindTitleLayout puts it into the field once the title view exists. Pressing the keyboard's
 * search action with non-blank text calls refreshData. requestListData reads the field directly
 * and fetches results with a blocking network call, turning any failure or missing body into an
 * error response. UserViewHolder binds each row, and tapping a row opens that user's detail
 * screen.
 */
package com.selnevex.pro.module.search

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.selnevex.pro.R
import com.selnevex.pro.activity.UbanHostActivity
import com.selnevex.pro.data.ApiResponse
import com.selnevex.pro.data.api.AnchorApi
import com.selnevex.pro.data.model.ListItemData
import com.selnevex.pro.data.model.anchor.AnchorInfo
import com.selnevex.pro.data.model.user.User
import com.selnevex.pro.databinding.ItemSearchUserBinding
import com.selnevex.pro.databinding.LayoutSearchTitleBinding
import com.selnevex.pro.module.base.ItemViewBinder
import com.selnevex.pro.module.base.RecycleViewFragment
import com.selnevex.pro.module.base.WebContract
import com.selnevex.pro.module.detail.DetailFragment
import com.selnevex.pro.util.DateUtil
import com.selnevex.pro.util.ResourceUtils
import com.selnevex.pro.util.ScreenUtils
import com.selnevex.pro.util.network.RetrofitFactory

class SearchFragment : RecycleViewFragment<User, WebContract>() {
    /**
     * Assigned in createTitleView. bindTitleLayout and requestListData both read it, so they must
     * run after createTitleView or the lateinit access throws.
     */
    private lateinit var titleBinding: LayoutSearchTitleBinding

    override fun createTitleView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        titleBinding = LayoutSearchTitleBinding.inflate(inflater, container, false)
        return titleBinding.root
    }

    fun bindTitleLayout() {
        titleBinding.searchInput.setOnEditorActionListener { _, actionId, _ ->

            var keyWord = titleBinding.searchInput.text.toString()
            // The predicate strips leading and trailing spaces and control characters, so input of
            // only spaces becomes empty and the search below is skipped.
            keyWord = keyWord.trim { it <= ' ' }

            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(keyWord)) {
                // The trimmed keyword is only used for this check; requestListData reads the
                // field's raw text again.
                refreshData()
                ScreenUtils.hideSoftInputFromView(titleBinding.searchInput.context, titleBinding.searchInput)
            }
            // Returning false leaves the action unconsumed, so the editor's default handling of it
            // still runs.
            false
        }
        titleBinding.searchCancel.setOnClickListener{
            mActivity!!.onBackPressed()
        }
        titleBinding.searchInput.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear button shows only while the field holds text, e.g. "a" shows it and ""
                // hides it.
                titleBinding.searchDelete.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
            }

        })

        titleBinding.searchDelete.setOnClickListener{
            titleBinding.searchInput.setText("")
        }
        // Set after the watcher is attached, so a non-empty starting keyword also makes the clear
        // button visible.
        titleBinding.searchInput.setText(mKeyWord)

    }

    override fun createViewHolder(type: Int): ItemViewBinder<*> {
        return UserViewHolder()
    }

    /**
     * Filled in onAttach, which runs before onViewCreated. It is null when there are no arguments
     * and "" when the key is absent.
     */
    private var mKeyWord: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = arguments
        mKeyWord = args?.getString(ARG_KEYWORD, "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTitleLayout()
    }

    override fun requestListData(isLoadMore: Boolean, page: Int, pageSize: Int): ApiResponse<*>? {
        var response: ApiResponse<ListItemData<AnchorInfo>>? = null
        try {
            val api = RetrofitFactory.retrofit.create(AnchorApi::class.java)
            // execute() runs the request synchronously on the calling thread. The page parameter
            // is not passed to this call.
            response = api.searchUsers(titleBinding.searchInput.text.toString(), pageSize, 20).execute().body()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Covers both a thrown exception and a null body, so callers always receive a non-null
        // response.
        if (response == null) {
            response = ApiResponse<ListItemData<AnchorInfo>>()
            response.setError(true)
            response.setMsg("Occur error")
        }
        return response
    }


    /**
     * An inner class, so it can reach the fragment's mActivity. It also serves as its own row
     * click listener.
     */
    inner class UserViewHolder : ItemViewBinder<User>, View.OnClickListener {
        private var binding: ItemSearchUserBinding? = null
        private var user: User? = null

        override fun createView(inflater: LayoutInflater, parent: ViewGroup?): View {
            return inflater.inflate(R.layout.item_search_user, parent, false)
        }

        override fun findViews(itemView: View?, type: Int) {
            binding = ItemSearchUserBinding.bind(itemView!!)
            // The listener is set once per view. The row it opens is decided by user, which
            // bindViewData replaces on each bind.
            itemView.setOnClickListener(this)
        }

        override fun bindViewData(itemType: Int, model: User, index: Int) {
            binding!!.anchorJid.text = ResourceUtils.getString(R.string.user_info_user_id, model.userId)
            binding!!.ivFriendLogo.setImageURI(model.avatar)
            binding!!.tvNickname.text = model.userName

            // Only values 1 and 2 change the drawable and text color; any other value leaves what
            // a reused row already had. The background below uses the male variant for every value
            // except 2.
            if (model.gender == 2) {
                ScreenUtils.setLeftDrawable(binding!!.tvAge, R.drawable.shape_detail_user_info_female_24)
                binding!!.tvAge.setTextColor(ResourceUtils.getColor(R.color.user_info_bg_gender_female))
            } else if (model.gender == 1) {
                ScreenUtils.setLeftDrawable(binding!!.tvAge, R.drawable.shape_detail_user_info_male_24)
                binding!!.tvAge.setTextColor(ResourceUtils.getColor(R.color.user_info_bg_gender_male))
            }

            binding!!.tvAge.setBackgroundResource(if (model.gender == 2) R.drawable.shape_detail_user_info_female_radius else R.drawable.selector_detail_user_info_male_radius)
            val age = DateUtil.getAge(model.birthday)
            // An age of zero or less leaves the text unchanged from the previous bind.
            if (age > 0) {
                binding!!.tvAge.text = age.toString()
            }

            if (!TextUtils.isEmpty(model.country)) {
                binding!!.tvCountry.text = model.country
                binding!!.tvCountry.visibility = View.VISIBLE
            } else {
                binding!!.tvCountry.visibility = View.GONE
            }
            // States other than 0, 1 and 2 leave the indicator unchanged.
            when (model.state) {
                0 -> {
                    binding!!.onlineStatus.setImageDrawable(ColorDrawable(ResourceUtils.getColor(R.color.anchor_state_offline)))
                }
                1 -> {
                    binding!!.onlineStatus.setImageDrawable(ColorDrawable(ResourceUtils.getColor(R.color.anchor_state_online)))
                }
                2 -> {
                    binding!!.onlineStatus.setImageDrawable(ColorDrawable(ResourceUtils.getColor(R.color.anchor_state_call)))
                }
            }
            // Stored so that onClick opens the model most recently bound to this row.
            user = model
        }

        override fun onClick(v: View) {
            UbanHostActivity.launch(mActivity!!, UbanHostActivity.ANCHOR_DETAIL_TYPE, DetailFragment.createArguments(user!!.userId))

        }
    }

    companion object {
        private const val ARG_KEYWORD = "keyword"

        fun createArguments(keyWord: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_KEYWORD, keyWord)
            // Loading starts on open only with a keyword, e.g. null or "" gives false.
            args.putBoolean("arg_load_on_start", !TextUtils.isEmpty(keyWord))
            args.putBoolean("arg_need_refresh", true)
            return args
        }

        fun newInstance(args: Bundle?): SearchFragment {
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
