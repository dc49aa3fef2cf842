/*
 * Builds the whole view tree of two video call screens in code and hands each view to a field on
 * the activity it is given. Each create method makes a root FrameLayout, then creates children one
 * by one, stores them on the activity, wires clicks, text edits and layout passes back to activity
 * callbacks, and adds them to the root. Children of a FrameLayout draw in the order they are
 * added, so the order of the addView calls sets which layer covers which. Both methods read the
 * activity's messagesAdapter and masksAdapter, so those must exist before either method is called.
 * The dp sizes and the half-screen height are computed once, when the object is first used.
 */
package com.lanlarel.android.ui.activity.videochat

import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlarel.android.App
import com.lanlarel.android.R
import com.lanlarel.android.utils.CenteredImageSpan
import com.lanlarel.android.utils.Prefs
import com.lanlarel.android.utils.Screen
import com.lanlarel.android.utils.VideochatTutorialBackground
import com.lanlarel.android.utils.ViewsHelper
import com.lanlarel.android.utils.afterMeasured
import com.lanlarel.android.utils.backgroundColor
import com.lanlarel.android.utils.flLp
import com.lanlarel.android.utils.font
import com.lanlarel.android.utils.gone
import com.lanlarel.android.utils.hide
import com.lanlarel.android.utils.llLp
import com.lanlarel.android.utils.onClickWithLock
import com.lanlarel.android.utils.setBackgroundId
import com.lanlarel.android.utils.setMargin
import com.lanlarel.android.utils.setSrcId
import com.lanlarel.android.utils.setTint
import com.lanlarel.android.utils.updatePadding
import com.lanlarel.android.utils.vgLp
import com.lanlarel.android.utils.recycler.SpaceItemDecoration
import com.lanlarel.android.views.CrslDoubleImageView
import com.lanlarel.android.views.OneSideFadeRecyclerView
import com.lanlarel.android.views.TooltipContentLayout
import com.lanlarel.android.views.WaveView

internal object VideoChatViewsCreator {
	private val dp2 = Screen.dp(2)
	private val dp4 = Screen.dp(4)
	private val dp10 = Screen.dp(10)
	private val dp12 = Screen.dp(12)
	internal val dp16 = Screen.dp(16)
	private val dp24 = Screen.dp(24)
	private val dp36 = Screen.dp(36)
	internal val dp40 = Screen.dp(40)
	private val dp44 = Screen.dp(44)
	private val dp50 = Screen.dp(50)
	internal val dp56 = Screen.dp(56)
	private val dp72 = Screen.dp(72)
	private val dp64 = Screen.dp(64)
	private val dp96 = Screen.dp(96)
	private val dp120 = Screen.dp(120)
	private val dp150 = Screen.dp(150)
	private val dp170 = Screen.dp(170)
	private val dp264 = Screen.dp(264)
	private val dp0_5 = Screen.dp(0.5f)

	private val dp48 = Screen.dp(48)
	private val dp82 = Screen.dp(82)
	internal val dp58 = Screen.dp(58)

	/**
	 * Half of Screen.height by a right shift, so 1920 becomes 960 and an odd 1921 also becomes
	 * 960. It is a val of the object, fixed at first use and not recomputed afterwards.
	 */
	private val surfaceHeight = Screen.height shr 1

	/**
	 * Builds the matching screen and returns the root that the activity will show. The top half
	 * holds the partner video, overlaid in turn by the search, partner, leave and ban layers. The
	 * bottom half holds the user's own video. Controls, text chat, corner buttons, the masks strip
	 * and the router root follow on top. The tutorial overlay is added last, and only when its
	 * pref is not yet set.
	 */
	fun createForDating(activity: VideoChatActivity): View {
		// Root frame
		activity.root = FrameLayout(activity).apply {
			layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
			// The hex literal is a Long in Kotlin because of the alpha byte, so toInt() is needed
			// to get an ARGB Int.
			setBackgroundColor(0xff4b3bc0.toInt())
			isFocusable = true
			isFocusableInTouchMode = true
		}

		// Camera SurfaceView
		activity.cameraSurface = SurfaceView(activity).apply {
			// The camera SurfaceView is attached at 1 by 1 pixel in the bottom-start corner, so it
			// belongs to the window but covers almost nothing.
			layoutParams = flLp(1, 1, Gravity.START or Gravity.BOTTOM)
		}
		activity.root.addView(activity.cameraSurface)

		// Video frame
		activity.videoFrame = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, surfaceHeight, Gravity.TOP)
		}

		// Video thumb frame
		activity.videoFrameThumb = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, surfaceHeight, Gravity.BOTTOM)
		}
		// The partner video frame is added before its thumb frame. Both are surfaceHeight tall, so
		// together they split the screen into top and bottom halves.
		activity.root.addView(activity.videoFrame)
		activity.root.addView(activity.videoFrameThumb)

		// Partner face container: hint with an inline icon between the two parts of the text
		activity.partnerFaceContainer = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, surfaceHeight, Gravity.TOP).apply {
				setMargin(dp56, 0, dp56, 0)
			}

			addView(TextView(ContextThemeWrapper(activity, R.style.VideochatHintText), null, R.style.VideochatHintText).apply {
				layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER).apply {
					setMargin(0, 0, 0, dp10)
				}
				gravity = Gravity.CENTER
				setTextColor(Color.WHITE)
				// The string must hold a '|'; with none, parts[1] throws
				// IndexOutOfBoundsException. Any text after a second '|' is dropped.
				val parts = activity.getString(R.string.partnerFaceIsNotExist).split('|')
				text = SpannedString(SpannableStringBuilder().apply {
					append(parts[0])
					// One no-break space serves as a placeholder, and the icon span covers exactly
					// that char. If parts[0] is "Tap " (length 4), the span runs from 4 to 5 and
					// parts[1] follows at 5.
					val span = CenteredImageSpan(App.applicationContext, R.drawable.ic_lock, -1, 0)
					val start = length
					append("\u00a0")
					setSpan(span, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					append(parts[1])
				})
			})
			gone()
		}
		activity.root.addView(activity.partnerFaceContainer)

		// Exist my face hint text
		activity.myFaceExistHint = TextView(ContextThemeWrapper(activity, R.style.VideochatHintText), null, R.style.VideochatHintText).apply {
			layoutParams = flLp(WRAP_CONTENT, Gravity.END or Gravity.BOTTOM).apply {
				setMargin(0, 0, dp16, dp64)
			}
			gravity = Gravity.END
			setTextColor(Color.WHITE)
			setText(R.string.videochat_my_face_detected_exist_hint)
			gone()
		}
		activity.root.addView(activity.myFaceExistHint)

		// Search layout frame
		activity.searchLayout = FrameLayout(activity).apply {
			// This reuses the videoFrame's own LayoutParams object rather than a copy, so the
			// search, partner, leave and ban layers share one instance. Editing its fields later
			// changes all of them at the next layout.
			layoutParams = activity.videoFrame.layoutParams
			backgroundColor = 0xff205af1.toInt()

			// Search Child: Finding people text
			activity.tvFind = TextView(ContextThemeWrapper(activity, R.style.White16sp500), null, R.style.White16sp500).apply {
				layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER).apply {
					setMargin(dp64, 0, dp64, 0)
				}
				gravity = Gravity.CENTER
				setTextColor(Color.WHITE)
				setText(R.string.videochat_finding_people)
			}
			addView(activity.tvFind)
		}
		activity.root.addView(activity.searchLayout)

		// Partner layout frame
		activity.partnerLayout = FrameLayout(activity).apply {
			layoutParams = activity.videoFrame.layoutParams

			// Partner personal info
			addView(LinearLayout(activity).apply {
				layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER)
				orientation = LinearLayout.VERTICAL
				gravity = Gravity.CENTER_HORIZONTAL

				// Partner avatar
				activity.partnerAvatar = ImageView(activity).apply {
					layoutParams = vgLp(dp96)
				}
				addView(activity.partnerAvatar)

				// Partner name
				activity.partnerName = TextView(ContextThemeWrapper(activity, R.style.White16sp500), null, R.style.White16sp500).apply {
					layoutParams = vgLp(WRAP_CONTENT).apply {
						setMargin(0, dp16, 0, dp4)
					}
					setTextColor(Color.WHITE)
				}
				addView(activity.partnerName)

				// Partner connecting state text
				activity.connectingState = TextView(ContextThemeWrapper(activity, R.style.White12opacity70), null, R.style.White12opacity70).apply {
					layoutParams = vgLp(WRAP_CONTENT)
					// 0x7AFFFFFF fits in an Int, so no toInt() is needed. It is white at alpha
					// 0x7A, which is 122 of 255, or about 48 percent.
					setTextColor(0x7AFFFFFF)
				}
				addView(activity.connectingState)
			})
		}
		activity.root.addView(activity.partnerLayout)

		// User leave layout frame
		activity.userLeaveLayout = FrameLayout(activity).apply {
			layoutParams = activity.videoFrame.layoutParams
			backgroundColor = 0xff205af1.toInt()

			addView(TextView(ContextThemeWrapper(activity, R.style.White16sp500), null, R.style.White16sp500).apply {
				layoutParams = flLp(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
				gravity = Gravity.CENTER_HORIZONTAL
				setTextColor(Color.WHITE)
				text = activity.getString(R.string.videochat_partner_leave)
			})
		}
		activity.root.addView(activity.userLeaveLayout)

		// Ban layout frame
		activity.banLayout = LinearLayout(activity).apply {
			layoutParams = activity.videoFrame.layoutParams
			orientation = LinearLayout.VERTICAL
			gravity = Gravity.CENTER

			// Ban icon
			addView(ImageView(activity).apply {
				layoutParams = llLp(dp150, dp150)
				setImageResource(R.drawable.banned)
			})
			// Text info
			addView(TextView(ContextThemeWrapper(activity, R.style.White16sp500), null, R.style.White16sp500).apply {
				layoutParams = llLp(WRAP_CONTENT, WRAP_CONTENT).apply {
					setMargins(dp50, dp16, dp50, 0)
				}
				gravity = Gravity.CENTER_HORIZONTAL
				setTextColor(Color.WHITE)
				text = activity.getString(R.string.videochat_ban_layout_info)
			})
		}
		activity.root.addView(activity.banLayout)

		// Video chat controls frame
		activity.videochatControls = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER)
			// Btn skip
			activity.btnSkip = ImageButton(activity).apply {
				// Under CENTER gravity in a FrameLayout, an end margin moves the child toward the
				// start by that amount. With 82dp, skip sits 82dp left of centre in a
				// left-to-right layout, while like, with marginStart 82dp, sits 82dp right of
				// centre.
				layoutParams = flLp(dp48, Gravity.CENTER).apply {
					marginEnd = dp82
				}
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				// no default button padding, so the image's word keeps its size
				setPadding(0, 0, 0, 0)
				setSrcId(R.drawable.flips_gray)
				setTint(Color.WHITE)
				setBackgroundId(R.drawable.circle)
				onClickWithLock { activity.onSkipClick() }
			}
			addView(activity.btnSkip)

			// Match avatars
			activity.matchAvatars = CrslDoubleImageView(activity).apply {
				layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER).apply {
					// marginStart of 96dp moves the avatars 96dp toward the end from centre, on
					// the like side.
					marginStart = dp96
				}
				mode = CrslDoubleImageView.Mode.HORIZONTAL
				gone()
			}
			addView(activity.matchAvatars)

			activity.waveView = WaveView(activity).apply {
				layoutParams = flLp(dp120, dp120, Gravity.END or Gravity.CENTER_VERTICAL)
			}
			addView(activity.waveView)

			// Btn like
			activity.btnLike = ImageButton(activity).apply {
				layoutParams = flLp(dp48, Gravity.CENTER).apply {
					marginStart = dp82
				}
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				setPadding(0, 0, 0, 0)
				setSrcId(R.drawable.ic_like)
				setTint(Color.WHITE)
				setBackgroundId(R.drawable.circle_primary)
				onClickWithLock { activity.onLikeClick() }
				// A global layout listener is not removed here, so onLikeButtonLayout runs on
				// every layout pass of the tree while the button is attached, not just once.
				viewTreeObserver.addOnGlobalLayoutListener { activity.onLikeButtonLayout(this) }
			}
			addView(activity.btnLike)

			// Tv timer
			activity.tvTimer = TextView(ContextThemeWrapper(activity, R.style.White20sp500), null, R.style.White20sp500).apply {
				layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER)
				gravity = Gravity.CENTER_HORIZONTAL
				setTextColor(Color.WHITE)
				// Shadow radius is 1dp, offset 1px right and 1px down.
				setShadowLayer(Screen.dp(1).toFloat(), 1f, 1f, 0xff9093a3.toInt())
			}
			addView(activity.tvTimer)
			// The local val captures this TextView instance, so the listener keeps reporting the
			// same view even if activity.tvTimer is reassigned later.
			val timer = activity.tvTimer
			timer.viewTreeObserver
				.addOnGlobalLayoutListener { activity.onTimerLayout(timer) }
		}
		activity.root.addView(activity.videochatControls)

		// Tooltip add time layout
		activity.tooltipAddTime = TooltipContentLayout(activity).apply {
			layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER)
			onClickWithLock { activity.onAddTimeClick() }
		}
		activity.root.addView(activity.tooltipAddTime)

		// Root text chat layout
		activity.textChatLayout = FrameLayout(activity).apply {
			// This full-screen layer is added after the video frames and the controls, so it draws
			// over them. Its input, send button and message list pin themselves to its bottom
			// edge.
			layoutParams = vgLp(MATCH_PARENT)

			// et message
			activity.etMessage = EditText(activity).apply {
				layoutParams = flLp(MATCH_PARENT, dp36, Gravity.BOTTOM).apply {
					setMargin(dp56, 0, dp56, dp10)
				}
				updatePadding(dp16, dp4, dp16, dp4)
				gravity = Gravity.START or Gravity.CENTER
				background = ViewsHelper.videochatInputBackground
				textSize = 16f
				includeFontPadding = false
				typeface = font(R.font.roboto_regular)
				setTextColor(Color.WHITE)
				setHintTextColor(0x7AFFFFFF)
				setHint(R.string.type_message)
				inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

				addTextChangedListener(object : TextWatcher {
					override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

					override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

					override fun afterTextChanged(s: Editable?) {
						// Each edit, including clearing the field, is forwarded to the activity
						// once the Editable is updated.
						activity.onMessageTextChanged(s)
					}
				})
			}
			addView(activity.etMessage)

			// Btn send message
			activity.btnSendMessage = ImageView(activity).apply {
				layoutParams = flLp(dp56, dp56, Gravity.END or Gravity.BOTTOM)
				setSrcId(R.drawable.videochat_input_send_message_ico)
				setTint(0x7AFFFFFF)
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				onClickWithLock { activity.sendMessage() }
			}
			addView(activity.btnSendMessage)

			// rv messages
			activity.rvMessages = OneSideFadeRecyclerView(activity).apply {
				layoutParams = flLp(MATCH_PARENT, WRAP_CONTENT, Gravity.START or Gravity.BOTTOM).apply {
					// The 58dp bottom margin clears the input: 36dp of field height plus its 10dp
					// bottom margin is 46dp, leaving a 12dp gap above it.
					setMargin(dp16, 0, dp16, dp58)
				}
				LinearLayoutManager(context, RecyclerView.VERTICAL, false).also {
					// stackFromEnd fills the list from the bottom, so a short list sits just above
					// the input and the newest items stay at the lower edge.
					it.stackFromEnd = true
					layoutManager = it
				}
				isVerticalFadingEdgeEnabled = true
				overScrollMode = RecyclerView.OVER_SCROLL_NEVER
				// With no item animator, inserts and changes appear at once without animation.
				itemAnimator = null
				addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).also {
					it.setDrawable(ViewsHelper.chatMessagesListDivider)
				})
				adapter = activity.messagesAdapter
				// The fade length is set after the first measure instead of during setup.
				afterMeasured { setFadingEdgeLength(dp16) }
			}
			addView(activity.rvMessages)
		}
		activity.root.addView(activity.textChatLayout)

		// Btn filter
		activity.btnFilter = ImageView(activity).apply {
			layoutParams = flLp(dp56, dp56, Gravity.END or Gravity.BOTTOM)
			// The ripple colour 0x3D4560E5 has alpha 0x3D, which is 61 of 255, or about 24
			// percent.
			background = ViewsHelper.createRipple(0x3D4560E5, true)
			setSrcId(R.drawable.ic_filter)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onFilterClick() }
		}
		activity.root.addView(activity.btnFilter)

		// Btn close chat
		activity.btnCloseChat = ImageView(activity).apply {
			layoutParams = flLp(dp48, Gravity.START or Gravity.TOP).apply {
				setMargin(dp12, dp12, 0, 0)
			}
			background = ViewsHelper.videochatControls
			setSrcId(R.drawable.ic_close)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onCloseChatClick() }
		}
		activity.root.addView(activity.btnCloseChat)

		// Btn speaker
		activity.btnSpeaker = ImageView(activity).apply {
			layoutParams = flLp(dp48, dp48, Gravity.END or Gravity.TOP).apply {
				setMargin(0, dp12, dp12, 0)
			}
			background = ViewsHelper.videochatControls
			setSrcId(R.drawable.ic_speaker)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onSpeakerClick() }
		}
		activity.root.addView(activity.btnSpeaker)

		// Btn report chat
		activity.btnReport = ImageView(activity).apply {
			layoutParams = flLp(dp48, dp48, Gravity.START or Gravity.TOP).apply {
				// The 72dp top margin is 12dp + 48dp + 12dp, so this button sits directly below
				// the close button with a 12dp gap. btnLock does the same below the speaker
				// button.
				setMargin(dp12, dp72, 0, 0)
			}
			background = ViewsHelper.videochatControls
			setSrcId(R.drawable.ic_report)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onReportClick() }
		}
		activity.root.addView(activity.btnReport)

		// Btn lock
		activity.btnLock = ImageView(activity).apply {
			layoutParams = flLp(dp48, dp48, Gravity.END or Gravity.TOP).apply {
				setMargin(0, dp72, dp12, 0)
			}
			background = ViewsHelper.videochatControls
			setSrcId(R.drawable.ic_lock)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onLockClick() }
			gone()
		}
		activity.root.addView(activity.btnLock)

		// Btn masks
		activity.btnMasks = ImageView(activity).apply {
			layoutParams = flLp(dp56, dp56, Gravity.START or Gravity.BOTTOM)
			background = ViewsHelper.createRipple(0x3D4560E5, true)
			setSrcId(R.drawable.ic_face)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onMasksClick() }
		}
		activity.root.addView(activity.btnMasks)

		// rv masks
		activity.rvMasks = RecyclerView(activity).apply {
			layoutParams = flLp(MATCH_PARENT, dp48, Gravity.START or Gravity.BOTTOM).also {
				it.bottomMargin = dp12
			}

			// The list is fixed at 48dp high, so adapter changes never need to resize it.
			// setHasFixedSize lets RecyclerView skip re-measuring itself on those changes.
			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
			overScrollMode = RecyclerView.OVER_SCROLL_NEVER

			activity.masksAdapter.also {
				// The adapter passes itself to onMaskClick along with the mask and its position.
				it.setClickListener { mask, position -> activity.onMaskClick(it, mask, position) }
				adapter = it
			}

			addItemDecoration(SpaceItemDecoration(SpaceItemDecoration.Orientation.HORIZONTAL, dp12, true, true))

			gone()
		}
		activity.root.addView(activity.rvMasks)

		// Router root
		activity.routerRoot = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, MATCH_PARENT)
			// Elevation 100 gives this frame a higher Z than its siblings. It therefore draws over
			// every view added before it, and also over the tutorial container, which is added
			// later with no elevation.
			elevation = 100f
		}
		activity.root.addView(activity.routerRoot)

		// The array groups seven views: four corner buttons, the centre controls frame, the masks
		// button and the text chat layer.
		activity.controlsList = arrayOf(
			activity.btnCloseChat, activity.btnSpeaker, activity.btnReport,
			activity.btnLock, activity.videochatControls,
			activity.btnMasks, activity.textChatLayout
		)

		// Tutorial
		if (!Prefs.Tutorial.isVideochatTutorialFinish) {
			activity.tutorialContainer = FrameLayout(activity).apply {
				layoutParams = vgLp(MATCH_PARENT)
				background = VideochatTutorialBackground()
				// Being clickable, the overlay takes the touches that fall on it, so they do not
				// reach the controls underneath while it is visible.
				isClickable = true
				hide()

				// left partner
				addView(LinearLayout(activity).apply {
					layoutParams = flLp(dp120, WRAP_CONTENT).apply {
						gravity = Gravity.CENTER
						// Centred, 120dp wide and shifted 82dp toward the start by its end margin,
						// the same offset as btnSkip, so the label lines up over that button.
						setMargin(0, 0, dp82, 0)
					}
					orientation = LinearLayout.VERTICAL
					gravity = Gravity.CENTER_HORIZONTAL
					// After measuring, the block is lifted by half its height plus 40dp. With a
					// height of 200px and dp40 equal to 120px, translationY becomes -(100 + 120) =
					// -220.
					afterMeasured { translationY = -(height / 2 + dp40).toFloat() }
					// partner name
					addView(TextView(ContextThemeWrapper(activity, R.style.White14sp700), null, R.style.White14sp700).apply {
						layoutParams = llLp(WRAP_CONTENT)
						setTextColor(Color.WHITE)
						setText(R.string.videochat_partner)
						isAllCaps = true
					})
					// partner desc
					addView(TextView(ContextThemeWrapper(activity, R.style.White12sp400opacity70), null, R.style.White12sp400opacity70).apply {
						layoutParams = llLp(WRAP_CONTENT).apply {
							setMargin(0, dp4, 0, dp16)
						}
						gravity = Gravity.CENTER_HORIZONTAL
						setText(R.string.videochat_tutorial_left_description)
						setTextColor(0xB8FFFFFF.toInt())
					})
					// arrow
					addView(View(activity).apply {
						layoutParams = llLp(dp0_5, dp24)
						backgroundColor = Color.WHITE
					})
				})

				// right me
				addView(LinearLayout(activity).apply {
					layoutParams = flLp(dp120, WRAP_CONTENT).apply {
						gravity = Gravity.CENTER
						// Its start margin shifts this block 82dp toward the end, matching
						// btnLike.
						setMargin(dp82, 0, 0, 0)
					}
					orientation = LinearLayout.VERTICAL
					gravity = Gravity.CENTER_HORIZONTAL
					afterMeasured { translationY = -(height / 2 + dp40).toFloat() }
					// me name
					addView(TextView(ContextThemeWrapper(activity, R.style.White14sp700), null, R.style.White14sp700).apply {
						layoutParams = llLp(WRAP_CONTENT)
						setTextColor(Color.WHITE)
						setText(R.string.videochat_user)
						isAllCaps = true
					})
					// me desc
					addView(TextView(ContextThemeWrapper(activity, R.style.White12sp400opacity70), null, R.style.White12sp400opacity70).apply {
						layoutParams = llLp(WRAP_CONTENT).apply {
							setMargin(0, dp4, 0, dp16)
						}
						gravity = Gravity.CENTER_HORIZONTAL
						setText(R.string.videochat_tutorial_right_description)
						setTextColor(0xB8FFFFFF.toInt())
					})
					// arrow
					addView(View(activity).apply {
						layoutParams = llLp(dp0_5, dp24)
						backgroundColor = Color.WHITE
					})
				})

				// center main
				addView(LinearLayout(activity).apply {
					layoutParams = flLp(dp264, WRAP_CONTENT).apply {
						gravity = Gravity.CENTER
					}
					orientation = LinearLayout.VERTICAL
					gravity = Gravity.CENTER_HORIZONTAL
					// This block moves down instead of up: with a height of 200px and dp56 equal
					// to 168px, translationY becomes 100 + 168 = 268. Its arrow therefore comes
					// first and points up.
					afterMeasured { translationY = (height / 2 + dp56).toFloat() }
					// arrow
					addView(View(activity).apply {
						layoutParams = llLp(dp0_5, dp24).apply {
							setMargin(0, 0, 0, dp16)
						}
						backgroundColor = Color.WHITE
					})
					// main name
					addView(TextView(ContextThemeWrapper(activity, R.style.White14sp700), null, R.style.White14sp700).apply {
						layoutParams = llLp(WRAP_CONTENT)
						setTextColor(Color.WHITE)
						setText(R.string.videochat_main)
						isAllCaps = true
					})
					// main desc
					addView(TextView(ContextThemeWrapper(activity, R.style.White12sp400opacity70), null, R.style.White12sp400opacity70).apply {
						layoutParams = llLp(WRAP_CONTENT).apply {
							setMargin(0, dp4, 0, 0)
						}
						gravity = Gravity.CENTER_HORIZONTAL
						setText(R.string.videochat_tutorial_center_description)
						setTextColor(0xB8FFFFFF.toInt())
					})
				})

				// Button
				addView(Button(ContextThemeWrapper(activity, R.style.BlueButton), null, R.style.BlueButton).apply {
					layoutParams = flLp(MATCH_PARENT, dp48, Gravity.BOTTOM).apply {
						setMargin(dp24, 0, dp24, dp24)
					}
					setText(R.string.continue_button)
					onClickWithLock { activity.onTutorialContinueClick() }
				})
			}
			activity.root.addView(activity.tutorialContainer)
		}
		return activity.root
	}

	/**
	 * Builds the direct call screen on the same two half-screen video frames and partner info
	 * layer. It adds accept and decline buttons in place of the search, leave, ban and centre
	 * controls layers. It has no close, report or lock button, no router root and no tutorial, and
	 * it does not fill a controls list.
	 */
	fun createForDirect(activity: DirectCallActivity): View {
		// Root frame
		activity.root = FrameLayout(activity).apply {
			layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
			setBackgroundColor(0xff4b3bc0.toInt())
			isFocusable = true
			isFocusableInTouchMode = true
		}

		// Camera SurfaceView
		activity.cameraSurface = SurfaceView(activity).apply {
			layoutParams = flLp(1, 1, Gravity.START or Gravity.BOTTOM)
		}
		activity.root.addView(activity.cameraSurface)

		// Video frame
		activity.videoFrame = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, surfaceHeight, Gravity.TOP)
		}

		// Video thumb frame
		activity.videoFrameThumb = FrameLayout(activity).apply {
			layoutParams = flLp(MATCH_PARENT, surfaceHeight, Gravity.BOTTOM)
		}
		activity.root.addView(activity.videoFrame)
		activity.root.addView(activity.videoFrameThumb)

		// Partner layout frame
		activity.partnerLayout = FrameLayout(activity).apply {
			layoutParams = activity.videoFrame.layoutParams
			backgroundColor = 0xff205af1.toInt()

			// Partner personal info
			addView(LinearLayout(activity).apply {
				layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER)
				orientation = LinearLayout.VERTICAL
				gravity = Gravity.CENTER_HORIZONTAL

				// Partner avatar
				activity.partnerAvatar = ImageView(activity).apply {
					layoutParams = vgLp(dp96)
				}
				addView(activity.partnerAvatar)

				// Partner name
				activity.partnerName = TextView(ContextThemeWrapper(activity, R.style.White16sp500), null, R.style.White16sp500).apply {
					layoutParams = vgLp(WRAP_CONTENT).apply {
						setMargin(0, dp16, 0, dp4)
					}
					setTextColor(Color.WHITE)
				}
				addView(activity.partnerName)

				// Partner connecting state text
				activity.connectingState = TextView(ContextThemeWrapper(activity, R.style.White12opacity70), null, R.style.White12opacity70).apply {
					layoutParams = vgLp(WRAP_CONTENT)
					setTextColor(0x7AFFFFFF)
				}
				addView(activity.connectingState)
			})
		}
		activity.root.addView(activity.partnerLayout)

		// Call buttons container
		activity.callBtnsContainer = FrameLayout(activity).apply {
			// The container wraps its two 48dp buttons. Decline sits at 0 to 48dp, and its end
			// margin widens its slot to 106dp. Accept starts at its 58dp start margin and ends at
			// 106dp. The container is therefore 106dp wide with a 10dp gap between the buttons,
			// and the whole pair is centred on screen.
			layoutParams = flLp(WRAP_CONTENT, Gravity.CENTER)

			// Decline call button
			activity.btnDecline = ImageView(activity).apply {
				layoutParams = flLp(dp48, dp48, Gravity.START).apply {
					marginEnd = dp58
				}
				setBackgroundId(R.drawable.circle)
				setSrcId(R.drawable.ic_decline)
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				setTint(Color.WHITE)
				onClickWithLock { activity.onDeclineClick() }
			}
			addView(activity.btnDecline)

			// Accept call button
			activity.btnAccept = ImageView(activity).apply {
				layoutParams = flLp(dp48, dp48, Gravity.START).apply {
					marginStart = dp58
				}
				setBackgroundId(R.drawable.circle_primary)
				setSrcId(R.drawable.ic_accept)
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				setTint(Color.WHITE)
				onClickWithLock { activity.onAcceptClick() }
			}
			addView(activity.btnAccept)
		}
		activity.root.addView(activity.callBtnsContainer)

		// Root text chat layout
		activity.textChatLayout = FrameLayout(activity).apply {
			layoutParams = vgLp(MATCH_PARENT)

			// et message
			activity.etMessage = EditText(activity).apply {
				layoutParams = flLp(MATCH_PARENT, dp36, Gravity.BOTTOM).apply {
					setMargin(dp56, 0, dp56, dp10)
				}
				// Only the left and right padding are passed by name, so the top and bottom come
				// from updatePadding's own defaults.
				updatePadding(dp16, right = dp16)
				gravity = Gravity.START or Gravity.CENTER
				background = ViewsHelper.videochatInputBackground
				textSize = 16f
				includeFontPadding = false
				typeface = font(R.font.roboto_regular)
				setTextColor(Color.WHITE)
				setHintTextColor(0x7AFFFFFF)
				setHint(R.string.type_message)
				inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

				addTextChangedListener(object : TextWatcher {
					override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

					override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

					override fun afterTextChanged(s: Editable?) {
						activity.onMessageTextChanged(s)
					}
				})
			}
			addView(activity.etMessage)

			// Btn send message
			activity.btnSendMessage = ImageView(activity).apply {
				layoutParams = flLp(dp56, dp56, Gravity.END or Gravity.BOTTOM)
				setSrcId(R.drawable.videochat_input_send_message_ico)
				setTint(0x7AFFFFFF)
				scaleType = ImageView.ScaleType.CENTER_INSIDE
				onClickWithLock { activity.sendMessage() }
			}
			addView(activity.btnSendMessage)

			// rv messages
			activity.rvMessages = OneSideFadeRecyclerView(activity).apply {
				layoutParams = flLp(MATCH_PARENT, WRAP_CONTENT, Gravity.START or Gravity.BOTTOM).apply {
					setMargin(dp16, 0, dp16, dp58)
				}
				LinearLayoutManager(context, RecyclerView.VERTICAL, false).also {
					it.stackFromEnd = true
					layoutManager = it
				}
				isVerticalFadingEdgeEnabled = true
				overScrollMode = RecyclerView.OVER_SCROLL_NEVER
				itemAnimator = null
				addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).also {
					it.setDrawable(ViewsHelper.chatMessagesListDivider)
				})
				adapter = activity.messagesAdapter
				afterMeasured { setFadingEdgeLength(dp16) }
			}
			addView(activity.rvMessages)
		}
		activity.root.addView(activity.textChatLayout)

		// Btn speaker
		activity.btnSpeaker = ImageView(activity).apply {
			layoutParams = flLp(dp48, dp48, Gravity.END or Gravity.TOP).apply {
				setMargin(0, dp12, dp12, 0)
			}
			background = ViewsHelper.videochatControls
			setSrcId(R.drawable.videochat_speaker_ico)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onSpeakerClick() }
		}
		activity.root.addView(activity.btnSpeaker)

		// Btn masks
		activity.btnMasks = ImageView(activity).apply {
			layoutParams = flLp(dp56, dp56, Gravity.START or Gravity.BOTTOM)
			background = ViewsHelper.createRipple(0x3D4560E5, true)
			setSrcId(R.drawable.ic_face)
			setTint(Color.WHITE)
			scaleType = ImageView.ScaleType.CENTER_INSIDE
			onClickWithLock { activity.onMasksClick() }
		}
		activity.root.addView(activity.btnMasks)

		// rv masks
		activity.rvMasks = RecyclerView(activity).apply {
			layoutParams = flLp(MATCH_PARENT, dp48, Gravity.START or Gravity.BOTTOM).also {
				it.bottomMargin = dp12
			}

			setHasFixedSize(true)
			layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
			overScrollMode = RecyclerView.OVER_SCROLL_NEVER

			activity.masksAdapter.also {
				// As on the matching screen, the adapter hands itself to onMaskClick with the
				// clicked mask and its position.
				it.setClickListener { mask, position -> activity.onMaskClick(it, mask, position) }
				adapter = it
			}

			addItemDecoration(SpaceItemDecoration(SpaceItemDecoration.Orientation.HORIZONTAL, dp12, true, true))

			gone()
		}
		activity.root.addView(activity.rvMasks)

		return activity.root
	}
}
