/*
 * Shows a member's four lists of MemberLoveModel entries (tech, item, goods and room) as wrapping
 * rows of "name xcount" chips, all taken from one RetMemberLoveModel. newInstance stores that
 * model on the fragment. onViewCreated builds four identical flexbox lists with empty adapters,
 * then passes the stored model to update. update keeps the model and replaces every adapter's
 * data. It may run before the view exists, in which case it only stores the model for
 * onViewCreated to show.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.torvivo.www.R
import com.torvivo.www.net.model.MemberLoveModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetMemberLoveModel
import com.torvivo.www.ui.FixFlexboxLayoutManager
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.withRecyclerView

import kotlinx.android.synthetic.main.fragment_member_love.*
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Lists are filled from retLove when the view is created and again by update; member and subject
 * are not read here.
 */
class MemberLoveFragment : BaseFragment(R.layout.fragment_member_love) {

    // Read back from the arguments, so a page the fragment manager re-creates still has it.
    private val member: MemberModel? get() = getData()
    // Not Parcelable: a page the fragment manager re-creates starts without it, until the host's update.
    private var retLove: RetMemberLoveModel? = null
    /**
     * The host's own subject, handed over by newInstance and, for a page the fragment manager
     * re-creates, again by the host: it can't go into the arguments.
     */
    internal lateinit var subject: MutableSharedFlow<Boolean>

    /**
     * All four stay null until onViewCreated, so update's ?. calls skip them before then and only
     * retLove is kept.
     */
    private var techAdapter: BaseQuickAdapter<MemberLoveModel, EasyHolder<MemberLoveModel>>? = null
    private var projAdapter: BaseQuickAdapter<MemberLoveModel, EasyHolder<MemberLoveModel>>? = null
    private var shopAdapter: BaseQuickAdapter<MemberLoveModel, EasyHolder<MemberLoveModel>>? = null
    private var roomAdapter: BaseQuickAdapter<MemberLoveModel, EasyHolder<MemberLoveModel>>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast that follows needs this to be a FlexboxLayoutManager, or it throws
        // ClassCastException.
        rv_love_tech.layoutManager = FixFlexboxLayoutManager(me)
        (rv_love_tech.layoutManager as FlexboxLayoutManager).let {
            // A row direction with wrapping places the chips left to right and starts a new line
            // when one is full.
            it.flexDirection = FlexDirection.ROW
            it.flexWrap = FlexWrap.WRAP
        }
        // Starts empty; the entries arrive only through update at the end of onViewCreated.
        techAdapter = adapterCreate(
            R.layout.item_layout_member_love,
            emptyList<MemberLoveModel>()
        ) {
            onHasItem {
                // Each chip joins the two getOe results, so "A" and "3" show as "A x3".
                setText(R.id.item_name, name.getOe() + " x" + count.getOe())
            }
        }.withRecyclerView(rv_love_tech)

        // The same wrapping setup for the item list, which update fills from loveItemList.
        rv_love_proj.layoutManager = FixFlexboxLayoutManager(me)
        (rv_love_proj.layoutManager as FlexboxLayoutManager).let {
            it.flexDirection = FlexDirection.ROW
            it.flexWrap = FlexWrap.WRAP
        }
        projAdapter = adapterCreate(
            R.layout.item_layout_member_love,
            emptyList<MemberLoveModel>()
        ) {
            onHasItem {
                setText(R.id.item_name, name.getOe() + " x" + count.getOe())
            }
        }.withRecyclerView(rv_love_proj)

        // The same wrapping setup for the shop list, which update fills from loveGoodsList.
        rv_love_shop.layoutManager = FixFlexboxLayoutManager(me)
        (rv_love_shop.layoutManager as FlexboxLayoutManager).let {
            it.flexDirection = FlexDirection.ROW
            it.flexWrap = FlexWrap.WRAP
        }
        shopAdapter = adapterCreate(
            R.layout.item_layout_member_love,
            emptyList<MemberLoveModel>()
        ) {
            onHasItem {
                setText(R.id.item_name, name.getOe() + " x" + count.getOe())
            }
        }.withRecyclerView(rv_love_shop)

        // The same wrapping setup for the room list, which update fills from loveRoomList.
        rv_love_room.layoutManager = FixFlexboxLayoutManager(me)
        (rv_love_room.layoutManager as FlexboxLayoutManager).let {
            it.flexDirection = FlexDirection.ROW
            it.flexWrap = FlexWrap.WRAP
        }
        roomAdapter = adapterCreate(
            R.layout.item_layout_member_love,
            emptyList<MemberLoveModel>()
        ) {
            onHasItem {
                setText(R.id.item_name, name.getOe() + " x" + count.getOe())
            }
        }.withRecyclerView(rv_love_room)

        // For a page the fragment manager re-creates, retLove is null here, so all four lists stay
        // empty until the host calls update.
        update(retLove)
    }

    fun update(retLove: RetMemberLoveModel?) {
        // Stored before the adapters are touched, so a later onViewCreated shows the same data.
        this@MemberLoveFragment.retLove = retLove
        // A null model or a null list gives an empty list, which clears that row of chips; each
        // adapter gets a fresh ArrayList rather than the model's own list.
        techAdapter?.setNewInstance(ArrayList<MemberLoveModel>().apply { addAll(retLove?.loveTechList ?: emptyList()) })
        projAdapter?.setNewInstance(ArrayList<MemberLoveModel>().apply { addAll(retLove?.loveItemList ?: emptyList()) })
        shopAdapter?.setNewInstance(ArrayList<MemberLoveModel>().apply { addAll(retLove?.loveGoodsList ?: emptyList()) })
        roomAdapter?.setNewInstance(ArrayList<MemberLoveModel>().apply { addAll(retLove?.loveRoomList ?: emptyList()) })
    }

    companion object {
        @JvmStatic
        fun newInstance(
            member: MemberModel?,
            retLove: RetMemberLoveModel?,
            subject: MutableSharedFlow<Boolean>
        ): MemberLoveFragment {
            // The member goes into the arguments; retLove and subject, which can't, onto the fragment.
            val fragment = MemberLoveFragment().also {
                // A null member is put as well, so the arguments always exist.
                it.arguments = Bundle().apply { putParcelable("key_obj", member) }
                it.retLove = retLove
                it.subject = subject
            }
            return fragment
        }
    }
}
