/*
 * Shows the user's favorites in two swipeable pages, one for malls and one for shops, each a
 * FavorListFragment fed by its own API call. The two header buttons and the ViewPager stay in
 * step: tapping a button moves the pager, and each page change disables the button for the page
 * now shown. The pager adapter builds each fragment once and passes it a type of 1 or 2 in its
 * arguments. The fragment reads that type in onCreate and uses it to choose the API call, which
 * row fields to fill and which detail screen a tap opens.
 */
package top.backing.starter.service;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import rx.Observable;

import top.backing.base.BaseActivity;
import top.backing.base.BaseListFragment;
import top.backing.base.adapter.KBasicAdapter;
import top.backing.base.adapter.KViewHolder;
import top.backing.listener.NoRepeatClickListener;
import top.backing.retrofit.ApiResult;
import top.backing.starter.App;
import top.backing.starter.R;
import top.backing.starter.Util;
import top.backing.starter.mall.MallDetailActivityV2;
import top.backing.starter.shopdetail.ShopDetailActivityV2;
import top.backing.util.ImageLoader;
import top.backing.util.StringHandler;

/**
 * 收藏列表
 */
public class FavorListActivity extends BaseActivity {

    /**
     * Assigned by FavorListActivity_ViewBinding from the layout's btn_mall view, and set back to
     * null by its unbind.
     */
    @BindView(R.id.btn_mall)
    TextView btn_mall;
    @BindView(R.id.btn_shop)
    TextView btn_shop;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Cached per page so getItem returns the same instance on repeated calls; each is created on
     * first request together with its type argument.
     */
    private FavorListFragment mallListFragment, shopListFragment;

    /**
     * Maps btn_mall to pager position 0 and btn_shop to position 1, then installs the adapter. The
     * pager's current page is the only state the buttons and fragments share.
     */
    @Override
    protected void initEvent() {
        btn_shop.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                // Passing true animates the swipe. Position 1 is the shop page built in getItem.
                viewPager.setCurrentItem(1, true);
            }
        });

        btn_mall.setOnClickListener(new NoRepeatClickListener() {
            @Override
            protected void handleClick(View v) {
                viewPager.setCurrentItem(0, true);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // A button is disabled while its own page shows. For example, selecting page 1
                // leaves btn_mall enabled and disables btn_shop.
                btn_mall.setEnabled(position != 0);
                btn_shop.setEnabled(position != 1);
            }
        });

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 gets type 1 and page 1 gets type 2. FavorListFragment maps type 1 to the
                // mall API and every other value to the shop API.
                if (position == 0) {
                    if (mallListFragment == null) {
                        mallListFragment = new FavorListFragment();
                        Bundle args = new Bundle();
                        args.putInt("type", 1);
                        mallListFragment.setArguments(args);
                    }

                    return mallListFragment;
                } else if (position == 1) {
                    if (shopListFragment == null) {
                        shopListFragment = new FavorListFragment();
                        Bundle args = new Bundle();
                        args.putInt("type", 2);
                        shopListFragment.setArguments(args);
                    }

                    return shopListFragment;
                }
                return null;
            }

            @Override
            public int getCount() {
                // Fixed at two pages, matching the two branches in getItem.
                return 2;
            }
        });
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_favor;
    }

    @Override
    protected CharSequence getPageName() {
        return "我的收藏";
    }

    /**
     * One list screen reused for both favorite kinds. Its type field, read once from the
     * arguments, steers fetching, row rendering and click targets.
     */
    public static class FavorListFragment extends BaseListFragment<FavorItem, KBasicAdapter<FavorItem>> {
        /**
         * Stays 0 when no arguments bundle is set. fetchData then picks the shop list, because
         * only 1 selects malls.
         */
        private int type;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle args = getArguments();
            if (args != null) {
                // The fallback of 1 applies only when the bundle exists but lacks the key.
                type = args.getInt("type", 1);
            }

            // 一次性全部拉取完毕，不依赖滑动激活加载更多
            hasMore = false;
        }

        /**
         * Ignores start and isRefreshing. Each call returns the whole list for the chosen kind,
         * which is consistent with hasMore being false.
         */
        @Override
        protected Observable<ApiResult<List<FavorItem>>> fetchData(int start, boolean isRefreshing) {
            return type == 1 ? App.getApi().favoredMallList() : App.getApi().favoredShopList();
        }

        @Override
        protected KBasicAdapter<FavorItem> getAdapter() {
            return new KBasicAdapter<FavorItem>() {
                @Override
                protected void renderItemView(Context context, KViewHolder vh, int position, final FavorItem item) {

                    // Row views come from item_house_list, and the same layout serves both kinds.
                    ImageView img = vh.getSubView(R.id.img);
                    TextView title = vh.getSubView(R.id.title);
                    TextView address = vh.getSubView(R.id.tv_address);
                    TextView traffic = vh.getSubView(R.id.tv_desc);
                    TextView tv_price = vh.getSubView(R.id.tv_price);

                    ImageLoader.get(context, img, item.getPhoto());

                    title.setText(StringHandler.avoidNull(item.getName()));
                    // Only mall rows (type 1) set the address and traffic text.
                    if (type == 1) {
                        address.setText(StringHandler.avoidNull(item.getLocation()));
                        traffic.setText(StringHandler.avoidNull(item.getTrack()));
                    }
                    // Price stays a raw string on the item and is formatted here by Util.getPrice.
                    tv_price.setText(Util.getPrice(item.getPrice()));
                    // 处理跳转
                    vh.itemView.setOnClickListener(new NoRepeatClickListener() {
                        @Override
                        protected void handleClick(View v) {
                            // The item's id is passed to the detail screen that matches this
                            // list's kind.
                            if (type == 1) {
                                to(MallDetailActivityV2.class, item.getId());
                            } else {
                                to(ShopDetailActivityV2.class, item.getId());
                            }
                        }
                    });
                }

                @Override
                protected int getItemLayoutId(int viewType) {
                    return R.layout.item_house_list;
                }

            };
        }
    }

    /**
     * Bean for one favorite entry, shared by the mall and shop lists. All fields are strings,
     * price included, and renderItemView reads location and track only for mall rows.
     */
    public static class FavorItem {
        private String id;
        private String location;
        private String name;
        private String photo;
        private String price;
        private String track;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getTrack() {
            return track;
        }

        public void setTrack(String track) {
            this.track = track;
        }

    }
}
